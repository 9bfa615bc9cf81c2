/*
 * Callbacks from a board connection. type and version identify the board, start and stop bracket a
 * session, and the rest deliver move frames, clock frames, state and battery. All but type and
 * version pass the controller so the receiver can call back.
 */
package com.caldetor.chess.eboard;

import com.caldetor.dgt.Battery;
import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.type.BWTimeType;
import com.caldetor.dgt.frame.type.OpCodeType;

public interface EBoardReceiver {

	void type(String serialNr);

	void version(String version);

	void start(EBoardController control);
	void stop(EBoardController control);
	
	void startFrame(EBoardController control, EBoardFrame<? extends OpCodeType> betweenframe);
	void updateFrame(EBoardController control, EBoardFrame<? extends OpCodeType> frame);

	void clock(EBoardController control, EBoardFrame<BWTimeType> clock);
	void state(EBoardController control, EBoardState state);
	void battery(EBoardController control, Battery battery);
}
