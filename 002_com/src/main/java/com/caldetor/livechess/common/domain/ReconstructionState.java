/*
 * Stages a reconstructed game can be in, as returned by EGame.getState.
 */
package com.caldetor.livechess.common.domain;

public enum ReconstructionState {CLEAR, READY, PLAYING, ERROR, FINISHING}
