package com.caldetor.ambient.ddi;

/**
 * The two forms of an address; both carry a level.
 */
public enum DDIAddressType
{
	ADDRESS_FULL, // mac-address (00:11:22:33:44:55) + level
	ADDRESS_SHORT // mac-address (55) + level
}
