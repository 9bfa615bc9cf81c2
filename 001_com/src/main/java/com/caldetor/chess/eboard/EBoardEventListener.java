/*
 * Callbacks tagged with the EBoard for new and updated frame streams, state changes, clock
 * readings and exceptions.
 */
package com.caldetor.chess.eboard;

import com.caldetor.dgt.ChessClock;
import com.caldetor.dgt.frame.stream.FrameStream;

public interface EBoardEventListener {

	void newStream(EBoard eboard, FrameStream stream);
	void updateStream(EBoard eboard, FrameStream stream);
	void state(EBoard eboard, EBoardState state);

	void clock(EBoard eboard, ChessClock clock);

	void exception(EBoard eboard, Throwable t);

}
