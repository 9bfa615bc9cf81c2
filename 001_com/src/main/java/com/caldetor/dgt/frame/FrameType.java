/*
 * Base class for frame types and registry of their shared singleton instances, which frames
 * reference by identity. A frame keeps only its bytes and delegates every interpretation to these
 * methods, passing the raw array. The defaults treat a frame as one entry at offset 0 covering the
 * whole array, with no visitor callbacks, no start marker and volatile status. Subclasses override
 * only what their layout needs.
 */
package com.caldetor.dgt.frame;

import com.caldetor.dgt.frame.type.BWTimeType;
import com.caldetor.dgt.frame.type.BatteryType;
import com.caldetor.dgt.frame.type.BoardDumpType;
import com.caldetor.dgt.frame.type.BusAddressType;
import com.caldetor.dgt.frame.type.DefaultEvent;
import com.caldetor.dgt.frame.type.EEMovesType;
import com.caldetor.dgt.frame.type.EEStartType;
import com.caldetor.dgt.frame.type.EEUpdateType;
import com.caldetor.dgt.frame.type.EmptyFrameType;
import com.caldetor.dgt.frame.type.FieldUpdateType;
import com.caldetor.dgt.frame.type.SerialNumberType;
import com.caldetor.dgt.frame.type.StringType;
import com.caldetor.dgt.frame.type.VersionType;

import java.nio.ByteBuffer;

public abstract class FrameType
{
	public abstract int size();

	public abstract String toString(byte[] buffer);

	public abstract String getName();

	/**
	 * Must return exactly this frame's bytes taken from the buffer. EBoardFrame converts a
	 * BufferUnderflowException thrown here into a FrameException.
	 */
	protected abstract byte[] buffer(ByteBuffer buffer) throws FrameException;

	/**
	 * Shared stateless instances. EmptyFrameType reuses one class under several names.
	 */
	public static final EEMovesType EEMOVES = new EEMovesType();
	public static final EEUpdateType EEUPDATE = new EEUpdateType();
	public static final EEStartType EESTART = new EEStartType();
	public static final FieldUpdateType FIELDUPDATE = new FieldUpdateType();
	public static final BoardDumpType BOARDDUMP = new BoardDumpType();
	public static final BWTimeType BWTIME = new BWTimeType();
	public static final EmptyFrameType NONE = new EmptyFrameType("None");
	public static final BusAddressType BUSADDRESS = new BusAddressType();
	public static final EmptyFrameType PING = new EmptyFrameType("Ping");
	public static final EmptyFrameType GAMEWRITTEN = new EmptyFrameType("GameWritten");
	public static final SerialNumberType SERIALNUMBER = new SerialNumberType();
	public static final StringType TRADEMARK = new StringType("Trademark");
	public static final VersionType VERSION = new VersionType();
	public static final StringType LONGSERIALNUMBER = new StringType("LongSerialNumber");
	public static final BatteryType BATTERY = new BatteryType();
	public static final int VARIABLE = -1;

	/**
	 * Volatile frames contribute no bytes to FrameStream's persistent size. FieldUpdateType is the
	 * shown override returning false.
	 */
	public boolean isVolatile()
	{
		return true;
	}

	/**
	 * The default layout is a single entry, so any offset other than 0 is rejected. The event
	 * shares the frame's array.
	 */
	protected Entry entry(EBoardFrame<?> frame, int offset)
	{
		if (offset != 0)
		{
			throw new IllegalArgumentException();
		}
		return new DefaultEvent(this, frame.buffer(), getName());
	}

	public boolean hasEBoardUpdates()
	{
		return false;
	}

	public String toString(byte[] buffer, int offset)
	{
		if (offset != 0)
		{
			throw new IllegalArgumentException();
		}
		return toString(buffer);
	}

	/**
	 * Returns the whole length, so visitAll on a default type visits offset 0 once and stops.
	 */
	public int size(byte[] buffer, int offset)
	{
		return buffer.length;
	}

	public void visit(EFrameVisitor visitor, EBoardFrame<?> frame, int offset)
	{
	}

	public boolean isStart(byte[] buffer)
	{
		return false;
	}

	public boolean isStart(byte[] buffer, int i)
	{
		return false;
	}

	/**
	 * -1 means there is no start marker. FrameStream only acts on values above 0.
	 */
	public int getStartOffset(byte[] buffer)
	{
		return -1;
	}

	/**
	 * Gives subclasses in other packages access to the frame's package-private array.
	 */
	protected static byte[] buffer(EBoardFrame<?> frame)
	{
		return frame.buffer();
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
