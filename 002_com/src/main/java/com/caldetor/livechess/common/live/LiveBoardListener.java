/*
 * Callbacks for live boards being added or removed, and for changes to a board, its clock or its
 * state.
 */
package com.caldetor.livechess.common.live;

public interface LiveBoardListener {

	void liveBoardAdded(LiveBoard board);

	void liveBoardRemoved(LiveBoard board);

	void liveBoardChange(LiveBoard board);

	void liveClockChange(LiveBoard board);

	void liveStateChange(LiveBoard board);

}
