/*
 * The outcomes a board reports through EBoardListener.resultChange.
 */
package com.caldetor.livechess.common.domain;

public enum EBoardResult {DRAW, WHITE_WIN, BLACK_WIN}
