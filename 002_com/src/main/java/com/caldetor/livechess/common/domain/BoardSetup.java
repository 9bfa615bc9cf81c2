/*
 * Three board setup choices, stored on a tournament through Tournament.setBoardSetup and read back
 * by getBoardSetup.
 */
package com.caldetor.livechess.common.domain;

public enum BoardSetup {NORMAL, INVERSE, AUTOMATIC}
