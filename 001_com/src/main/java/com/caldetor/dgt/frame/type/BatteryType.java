/*
 * Decodes the 9-byte battery frame, where every byte contributes only its low 7 bits. Two-byte
 * values combine as high << 7 | low. For example, bytes 0x01 and 0x05 give 133. The instance
 * methods just unwrap a typed frame and call the static readers.
 */
package com.caldetor.dgt.frame.type;

import com.caldetor.dgt.frame.EBoardFrame;

import java.util.Formatter;

public final class BatteryType extends FixedSizeType
{
	public static int capacity(byte[] buffer)
	{
		return buffer[0] & 0x7F;
	}

	public static int remain(byte[] buffer)
	{
		return ((buffer[1] & 0x7F) << 7) | (buffer[2] & 0x7F);
	}

	public static int battery(byte[] buffer)
	{
		return ((buffer[3] & 0x7F) << 7) | (buffer[4] & 0x7F);
	}

	/**
	 * Folds days, hours and minutes into minutes. For example, 1, 2 and 3 give 1440 + 120 + 3 =
	 * 1563.
	 */
	public static int standby(byte[] buffer)
	{
		int dd = buffer[5] & 0x7F;
		int hh = buffer[6] & 0x7F;
		int mm = buffer[7] & 0x7F;
		return dd * 24 * 60 + hh * 60 + mm;
	}

	public static boolean charging(byte[] buffer)
	{
		return (buffer[8] & 0x01) != 0;
	}

	public static boolean discharging(byte[] buffer)
	{
		return (buffer[8] & 0x02) != 0;
	}

	@Override
	public String toString(byte[] buffer)
	{
		Formatter formatter = new Formatter();
		// Charging wins when both status bits are set. "unknown" is shown when neither bit is set.
		formatter.format("Battery %d%%, remain %d min, battery %d min, standby %d min, %s",
			capacity(buffer), remain(buffer), battery(buffer), standby(buffer),
			charging(buffer) ? "charging" : discharging(buffer) ? "discharging" : "unknown");
		return formatter.toString();
	}

	public int capacity(EBoardFrame<BatteryType> frame)
	{
		return capacity(buffer(frame));
	}

	public int remain(EBoardFrame<BatteryType> frame)
	{
		return remain(buffer(frame));
	}

	public int battery(EBoardFrame<BatteryType> frame)
	{
		return battery(buffer(frame));
	}

	public int standby(EBoardFrame<BatteryType> frame)
	{
		return standby(buffer(frame));
	}

	public boolean charging(EBoardFrame<BatteryType> frame)
	{
		return charging(buffer(frame));
	}

	public boolean discharging(EBoardFrame<BatteryType> frame)
	{
		return discharging(buffer(frame));
	}


	@Override
	public String getName()
	{
		return "Battery";
	}

	@Override
	public int size()
	{
		return 9;
	}
}
