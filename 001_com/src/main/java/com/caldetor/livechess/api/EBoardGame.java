/*
 * Read-only view of a game from an electronic board; JsonMarshaller writes its chess960, result,
 * comment, clock and moves.
 */
package com.caldetor.livechess.api;

import be.priratix.ESAN;

import com.caldetor.dgt.ChessClock;
import com.caldetor.livechess.api.constants.Result;

import java.util.List;

public interface EBoardGame {

	Long getFirstMoveTime();

	Result getResult();

	ChessClock getClock();

	List<ESAN> getMoves();

	int getChess960();

	String getComment();

	String getSerialNr();

}
