/*
 * Implements every EFrameVisitor callback as an empty method. A visitor can extend this class and
 * override only the callbacks it cares about, and every other entry kind met during visit or
 * visitAll is silently ignored. Because the adapter implements the whole interface, a method later
 * added to EFrameVisitor must also get a no-op body here.
 */
package com.caldetor.dgt.frame;

import com.caldetor.dgt.ChessClock;
import com.caldetor.dgt.opcode.OpCode;

public class EFrameVisitorAdapter implements EFrameVisitor
{
	@Override
	public void illegal(int size, int firstByte)
	{
	}

	@Override
	public void opCode(int size, OpCode opCode, String opCodeText)
	{
	}

	@Override
	public void clock(ChessClock chessClock)
	{
	}

	@Override
	public void clockAction(int action, boolean clockAction, int awaitValue)
	{
	}

	@Override
	public void begin(int size)
	{
	}

	@Override
	public void rbegin(int size)
	{
	}

	@Override
	public void fourrows(int size)
	{
	}

	@Override
	public void empty(int size)
	{
	}

	@Override
	public void fieldChange(int size, int square, int piece)
	{
	}

	@Override
	public void board(int size, int chess960id, boolean legalPosition)
	{
	}

	@Override
	public void delay(int size, int minimumMillis, int maximumMillis)
	{
	}

	@Override
	public void busaddress(int size, int address)
	{
	}

	@Override
	public void clockState(int size, int leftTurn, int clockControl, int leverPosition)
	{
	}
}
