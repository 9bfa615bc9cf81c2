/*
 * Lists the known states of an electronic-board game: UNKNOWN and IMPORTING.
 */
package com.caldetor.livechess.api;

public enum EBoardGameState {

	UNKNOWN, IMPORTING

}
