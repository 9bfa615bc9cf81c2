/*
 * Two gender values that a record's gender cell is mapped onto.
 */
package com.teldador.pairing.pairtwo.parser;

public enum PairTwoGender {
    MALE,
    FEMALE
}
