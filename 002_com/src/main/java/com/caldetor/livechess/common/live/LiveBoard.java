/*
 * Read-only view of one live board: its tournament, board number, game, the core library Board
 * object and its EClock.
 */
package com.caldetor.livechess.common.live;

import com.teldador.chess.core.Board;
import com.caldetor.livechess.common.domain.EClock;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Tournament;

public interface LiveBoard {

	Tournament getTournament();

	int getNr();

	Game getGame();

	Board getBoard();

	EClock getEClock();

}
