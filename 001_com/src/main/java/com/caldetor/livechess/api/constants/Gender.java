/*
 * Two-valued gender constant set, with MALE declared first.
 */
package com.caldetor.livechess.api.constants;

public enum Gender {
    MALE, FEMALE;
}
