/*
 * Converts an EClock to and from text of the form timestamp,white[F],black[F][,W|B]. F marks a
 * flagged side, and a trailing W or B marks a running clock and whose turn it is.
 */
package com.caldetor.livechess.common.domain.data;

import com.caldetor.data.DataPrimitive;
import com.caldetor.livechess.common.domain.EClock;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EClockPrimitive extends DataPrimitive
{
	private static Pattern clock = Pattern.compile("(\\d+),(\\d+)(F?),(\\d+)(F?)(,[BW])?");

	private long drift;
	
	public EClockPrimitive()
	{
	}

	public EClockPrimitive(long drift)
	{
		this.drift = drift;
	}

	@Override
	public Object toObject(String value)
	{
		Matcher m = clock.matcher(value);
		if (!m.matches())
		{
			// Text that does not match the whole pattern yields null; digits beyond long or int
			// range still throw NumberFormatException.
			return null;
		}
		long timestamp = Long.parseLong(m.group(1)) - drift;
		int white = Integer.parseInt(m.group(2));
		// the optional flag groups always match, possibly empty
		boolean whiteFlagged = !m.group(3).isEmpty();
		int black = Integer.parseInt(m.group(4));
		boolean blackFlagged = !m.group(5).isEmpty();
		String turn = m.group(6);
		boolean running = turn != null;
		// The text has no battery field, so parsed clocks never report battery power.
		boolean battery = false;
		// Group 6 keeps its leading comma, so the letter is at index 1. For example,
		// 1000,300F,250,W gives white 300 flagged, black 250, running, white to move.
		boolean whiteTurn = running && turn.charAt(1) == 'W';
		boolean blackTurn = running && turn.charAt(1) == 'B';
		return new EClock(white, black, timestamp, battery, running, whiteTurn, whiteFlagged, blackTurn, blackFlagged);
	}

	@Override
	public String toString(Object object)
	{
		EClock eClock = (EClock)object;
		StringBuffer b = new StringBuffer();
		b.append(eClock.getTimestamp()).append(',');
		b.append(eClock.getWhite());
		if (eClock.isWhiteFlagged())
		{
			b.append('F');
		}
		b.append(',');
		b.append(eClock.getBlack());
		if (eClock.isBlackFlagged())
		{
			b.append('F');
		}
		if (eClock.isRunning())
		{
			b.append(',');
			if (eClock.isWhiteTurn())
			{
				b.append('W');
			} 
			else
			{
				b.append('B');
			}
		}
		return b.toString();
	}
}
