/*
 * Tournament play modes: standard, rapid and blitz time classes, plus simul.
 */
package com.caldetor.livechess.api.constants;

public enum TournamentRules {
    STANDARD, RAPID, BLITZ, SIMUL;

}
