/*
 * Status values a board reports through the receiver and listener state callbacks.
 */
package com.caldetor.chess.eboard;

public enum EBoardState {
	ACTIVE,
	DELAYED,
	INACTIVE,
	NOTRESPONDING;
}
