/*
 * Encodes and decodes the 7-byte clock frame. Bytes 0–2 hold the right side's time and bytes 3–5
 * the left side's, each as BCD digits with flag bits in the high nibble of the hour byte. Byte 6
 * holds the status bits. The static readers decode single fields, clock assembles them into a
 * DefaultChessClock, and buffer(ChessClock) writes the same layout back.
 */
package com.caldetor.dgt.frame.type;

import com.caldetor.dgt.ChessClock;
import com.caldetor.dgt.DefaultChessClock;
import com.caldetor.dgt.ReferenceClock;
import com.caldetor.dgt.SystemReferenceClock;
import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.EFrameVisitor;

import java.nio.ByteBuffer;

public final class BWTimeType extends FixedSizeType
{
	private static final int BWBUSDELAY = 650;

	/**
	 * The bit is set (clear means present) when buffer(null) encodes the absence of a clock.
	 */
	public static boolean hasClock(byte[] buffer)
	{
		return (buffer[6] & 0b00100000) == 0;
	}

	public static boolean isRunning(byte[] buffer)
	{
		return (buffer[6] & 0b00000001) != 0;
	}

	public static boolean isLeverLeft(byte[] buffer)
	{
		// A clear bit means the lever is left, matching the inverted write in buffer(ChessClock).
		return (buffer[6] & 0b00000010) == 0;
	}

	public static boolean isBatteryLow(byte[] buffer)
	{
		return (buffer[6] & 0b00000100) != 0;
	}

	public static boolean isFlagLeft(byte[] buffer)
	{
		return (buffer[3] & 0b00010000) != 0;
	}

	public static boolean isFlagIndicatorLeft(byte[] buffer)
	{
		return (buffer[3] & 0b01000000) != 0;
	}

	public static int secondsLeft(byte[] buffer)
	{
		return time(buffer[3], buffer[4], buffer[5]);
	}

	public static boolean isFlagRight(byte[] buffer)
	{
		return (buffer[0] & 0b00010000) != 0;
	}

	public static boolean isFlagIndicatorRight(byte[] buffer)
	{
		return (buffer[0] & 0b01000000) != 0;
	}

	public static int secondsRight(byte[] buffer)
	{
		return time(buffer[0], buffer[1], buffer[2]);
	}

	/**
	 * Flags any nibble of 10 or more as not a decimal digit. Only the hour's low nibble is
	 * checked, because the flag bits occupy its high nibble.
	 */
	public static boolean illegal(byte[] buffer)
	{
		return illegal(buffer[0], buffer[1], buffer[2]) | illegal(buffer[3], buffer[4], buffer[5]);
	}

	private static boolean illegal(int hh, int mm, int ss)
	{
		return illegal(hh & 0xF) | illegal(mm >>> 4) | illegal(mm & 0xF) | illegal(ss >>> 4) | illegal(ss & 0xF);
	}

	private static boolean illegal(int digit)
	{
		return digit >= 10;
	}

	/**
	 * Reads one hour digit and two digits each for minutes and seconds. For example, 0x01, 0x23,
	 * 0x45 gives 3600 + 1200 + 180 + 40 + 5 = 5025 seconds.
	 */
	private static int time(int hh, int mm, int ss)
	{
		int t3 = hh & 0xF;
		int t2 = mm >>> 4;
		int t1 = mm & 0xf;
		int t0 = ss >>> 4;
		int t = (ss & 0xf);
		return t3 * 3600 + t2 * 600 + t1 * 60 + t0 * 10 + t;
	}

	/**
	 * Writes 0–99 as two BCD nibbles, for example 45 becomes 0x45. It uses OR so that flag bits
	 * already set in the byte survive.
	 */
	private static void buffer(byte[] buffer, int offset, int value)
	{
		if (value > 9)
		{
			buffer[offset] |= (byte) ((value / 10) << 4);
		}
		buffer[offset] |= (value % 10);
	};

	private static void buffer(byte[] buffer, int offset, ChessClock.Time time)
	{
		if (time.isFlagFallen())
		{
			buffer[offset] |= 0b00010000;
		}
		if (time.isFlagIndicator())
		{
			buffer[offset] |= 0b01000000;
		}

		// Clamped to 0–35999 because the hour field has a single digit. For example, 5025 is
		// written as bytes 0x01, 0x23, 0x45.
		int seconds = time.getSeconds();
		if (seconds < 0)
		{
			seconds = 0;
		}
		if (seconds >= 36000)
		{
			seconds = 36000 - 1;
		}
		buffer(buffer, offset, seconds / 3600);
		buffer(buffer, offset + 1, seconds / 60 % 60);
		buffer(buffer, offset + 2, seconds % 60);
	}

	/**
	 * Builds the frame layout from a clock, with the left side at offset 3 and the right side at
	 * offset 0, matching the readers.
	 */
	public static ByteBuffer buffer(ChessClock clock)
	{
		byte[] buffer = new byte[EmptyFrameType.BWTIME.size()];
		if (clock == null)
		{
			buffer[6] |= 0b00100000;
		}
		else
		{
			if (clock.isRunning())
			{
				buffer[6] |= 0b00000001;
			}
			if (!clock.isLeverLeft())
			{
				buffer[6] |= 0b00000010;
			}
			if (clock.isBatteryEmpty())
			{
				buffer[6] |= 0b00000100;
			}

			buffer(buffer, 3, clock.left());
			buffer(buffer, 0, clock.right());
		}
		return ByteBuffer.wrap(buffer);
	}

	/**
	 * Returns null when the no-clock bit is set.
	 */
	public static ChessClock clock(byte[] buffer, ReferenceClock referenceClock)
	{
		return hasClock(buffer) ? new DefaultChessClock(illegal(buffer), secondsLeft(buffer), isFlagLeft(buffer),
				isFlagIndicatorLeft(buffer), secondsRight(buffer), isFlagRight(buffer), isFlagIndicatorRight(buffer),
				isRunning(buffer), isLeverLeft(buffer), isBatteryLow(buffer), referenceClock, BWBUSDELAY, false)
				: null;
	}

	public static ChessClock clock(EBoardFrame<BWTimeType> frame)
	{
		return clock(buffer(frame), frame.getReferenceClock());
	}

	@Override
	public void visit(EFrameVisitor visitor, EBoardFrame<?> frame, int offset)
	{
		if (offset != 0)
		{
			throw new IllegalArgumentException();
		}
		visitor.clock(clock(buffer(frame), frame.getReferenceClock()));
	}

	@Override
	public String getName()
	{
		return "BWTime";
	}

	@Override
	public int size()
	{
		return 7;
	}

	/**
	 * Uses a fresh SystemReferenceClock because only the bytes are available here.
	 */
	@Override
	public String toString(byte[] buffer)
	{
		ChessClock clock = clock(buffer, new SystemReferenceClock());
		if (clock == null)
		{
			return "no clock";
		}
		return clock.toString();
	}
}
