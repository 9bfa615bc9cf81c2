package com.caldetor.dgt.ddi;

/**
 * Two constants naming the full and short address forms.
 */
public enum DDIAddressType {
    ADDRESS_FULL,
    ADDRESS_SHORT
}
