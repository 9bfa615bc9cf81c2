package com.caldetor.chess.eboard;

/**
 * Outcome of the latest UpdatableEBoard visitor call, read through getState.
 */
public enum UpdateState { 
	UNCHANGED, 
	BOARDCHANGE, 
	CLOCKACTION, 
	CLOCK;
}
