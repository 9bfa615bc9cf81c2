/*
 * Game outcome values, covering decisive, drawn, forfeit, unplayed and unknown games.
 */
package com.caldetor.livechess.api.constants;

public enum Result {
    WHITEWIN, BLACKWIN, DRAW, WHITEFORFAIT, BLACKFORFAIT, NOTPLAYED, UNKNOWN;
}
