/*
 * Queries over live boards: all of them, those of one tournament, one by tournament and board
 * number, or one by EBoardId, plus whether the manager is active.
 */
package com.caldetor.livechess.common.manager;

import com.caldetor.livechess.common.domain.EBoardId;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.live.LiveBoard;

import java.util.Collection;

public interface LiveBoardManager {

	boolean isActive();

	Collection<? extends LiveBoard> getLiveBoards();

	Collection<? extends LiveBoard> getLiveBoards(Tournament tournament);

	LiveBoard getLiveBoard(Tournament tournament, int number);

	LiveBoard getLiveBoard(EBoardId id);

}
