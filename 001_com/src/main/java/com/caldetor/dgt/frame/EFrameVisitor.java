/*
 * Callbacks that frame types invoke for each decoded entry. BWTimeType calls clock, which may pass
 * null when no clock is attached, and FieldUpdateType calls fieldChange.
 */
package com.caldetor.dgt.frame;

import com.caldetor.dgt.ChessClock;
import com.caldetor.dgt.opcode.OpCode;

public interface EFrameVisitor
{
	public void illegal(int size, int firstByte);

	public void opCode(int size, OpCode opCode, String opCodeText);

	public void clock(ChessClock chessClock);

	public void clockAction(int action, boolean clockAction, int awaitValue);

	public void begin(int size);

	public void rbegin(int size);

	public void fourrows(int size);

	public void empty(int size);

	public void fieldChange(int size, int square, int piece);

	public void board(int size, int chess960id, boolean legalPosition);

	public void delay(int size, int minimumMillis, int maximumMillis);

	public void busaddress(int size, int address);

	public void clockState(int size, int leftTurn, int clockControl, int leverPosition);
}
