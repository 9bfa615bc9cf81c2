/*
 * Decodes a 2-byte bus address frame built from two 7-bit bytes.
 */
package com.caldetor.dgt.frame.type;

import com.caldetor.dgt.frame.EBoardFrame;

public final class BusAddressType extends FixedSizeType
{
	public static int busaddress(byte[] buffer)
	{
		int hi = buffer[0] & 0x7F;
		int lo = buffer[1] & 0x7F;
		// For example, bytes 0x01 and 0x02 give (1 << 7) + 2 = 130.
		return (hi << 7) + lo;
	}

	@Override
	public String toString(byte[] buffer)
	{
		return String.format("address: %d", busaddress(buffer));
	}

	@Override
	public String getName()
	{
		return "BusAddress";
	}

	@Override
	public int size()
	{
		return 2;
	}

	public static int busaddress(EBoardFrame<BusAddressType> frame)
	{
		return busaddress(buffer(frame));
	}
}
