/*
 * Holds a six-byte address, a level from 0 to 7 and a short flag; in short form only the last byte
 * counts, and the first five bytes are zeroed. Addresses are parsed from text such as
 * "AA:BB:CC:DD:EE:FF-L" or "FF-L", written to buffers as six bytes, and compared by their bytes
 * and level.
 */
package com.caldetor.ambient.ddi;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DDIAddress
{
	/**
	 * The non-capturing prefix of five "hex:" pairs is matched entirely or not at all, and the
	 * last hex pair is always required. The dash is mandatory but may be followed by no digit.
	 * Groups 1 to 6 hold the address bytes and group 7 holds the level.
	 */
	private static Pattern MAC_PATTERN = Pattern.compile
	(
		"(?:(\\p{XDigit}{1,2}):(\\p{XDigit}{1,2}):(\\p{XDigit}{1,2}):(\\p{XDigit}{1,2}):(\\p{XDigit}{1,2}):)?(\\p{XDigit}{1,2})(?:-(\\d?))"
	);

	public static final DDIAddress ENDPOINT_BROADCAST = parseDDIAddress("FF:FF:FF:FF:FF:FF-0");
	public static final DDIAddress INFRA_BROADCAST = parseDDIAddress("00:00:FF:FF:FF:FF-0");
	public static final DDIAddress GATEWAY = parseDDIAddress("00:00:00:00:00:02-0");
	public static final DDIAddress MASTER_GATEWAY = parseDDIAddress("00:00:00:00:00:01-0");
	public static final DDIAddress LOCALHOST = parseDDIAddress("00:00:00:00:00:00-0");

	private byte[] address;
	private int level;
	private boolean isShort;

	public DDIAddress(final byte[] address, final boolean isShort)
	{
		this(address, 0, isShort);
	}

	public DDIAddress(final byte[] address, final int level)
	{
		this(address, level, false);
	}

	/**
	 * Reads six bytes from the buffer's position; unlike the array constructor, this constructor
	 * does not check the level range.
	 */
	public DDIAddress(final ByteBuffer address, final int level, final boolean isShort)
	{
		this.address = new byte[6];
		this.level = level;
		this.isShort = isShort;
		
		address.get(this.address);
		
		if ( isShort )
		{
			this.address[0] = this.address[1] = this.address[2] = this.address[3] = this.address[4] = 0;
		}
	}

	public DDIAddress(final byte[] address, final int level, final boolean isShort)
	{
		if ( address == null || address.length != 6 )
		{
			throw new IllegalArgumentException("Address is mandatory and must have a length of 6 bytes");
		}
		if ( level < 0 || level > 7 )
		{
			throw new IllegalArgumentException(String.format("Level '%d' must be between 0 and 7", level));
		}
		// Cloning means that later changes to the caller's array cannot alter this address.
		this.address = address.clone();
		this.level = level;
		this.isShort = isShort;
		
		if ( isShort )
		{
			this.address[0] = this.address[1] = this.address[2] = this.address[3] = this.address[4] = 0;
		}
	}

	public static DDIAddress parseDDIAddress(String s)
	{
		Matcher matcher = MAC_PATTERN.matcher(s);
		if ( !matcher.matches() )
		{
			throw new IllegalArgumentException(String.format("Invalid address format: %s", s));
		}

		// When group 1 is absent, the whole prefix is absent, so only byte 5 is filled and the
		// result is short; for example, "2A-3" gives bytes 00 00 00 00 00 2A, level 3, short form.
		int offset = matcher.group(1) == null ? 5 : 0;
		ByteBuffer bb = ByteBuffer.allocate(6);
		for ( int n=offset; n<6; n++ )
		{
			// The absolute put writes index n from group n+1 and leaves the buffer position
			// untouched.
			bb.put(n, (byte) Integer.parseInt(matcher.group(1+n), 16));
		}

		String level = matcher.group(7);
		// Input such as "2A-" leaves group 7 empty, so the resulting address has level 0.
		if ( level == null || level.isEmpty() )
		{
			return new DDIAddress(bb.array(), offset == 5);
		}
		else
		{
			return new DDIAddress(bb.array(), Integer.parseInt(level), offset == 5);
		}
	}

	public DDIAddress level(int level)
	{
		return new DDIAddress(address, level, isShort);
	}

	public byte[] getAddress()
	{
		return address.clone();
	}

	public int getLevel()
	{
		return level;
	}
	
	public boolean isShort()
	{
		return isShort;
	}

	@Override
	public String toString()
	{
		// With %02X, a negative byte prints as its unsigned hex value, so (byte) 0xFF shows as
		// "FF".
		return isShort 
			? String.format("%02X-%d", 
				address[5],
				level
			)
			: String.format("%02X:%02X:%02X:%02X:%02X:%02X-%d", 
				address[0], address[1], address[2], address[3], address[4], address[5],
				level
			);
	}

	public void put(final ByteBuffer bb)
	{
		// All six bytes are written, including in short form, where the first five bytes are zero.
		bb.put(address);
	}

	@Override
	public int hashCode()
	{
		// isShort is left out of the hash, which matches equals.
		return (Arrays.hashCode(address) ^ (level << 10));
	}

	@Override
	public boolean equals(final Object object)
	{
		if ( object == this ) { return true; }
		if ( !(object instanceof DDIAddress) ) { return false; }
		DDIAddress other = (DDIAddress) object;
		// isShort is not compared, so a short address and a full address with the same bytes and
		// level are equal.
		if ( other.level != level ||
		     !Arrays.equals(address, other.address) )
		{
			return false;
		}
		
		return true;
	}

	public String toMACString()
	{
		return isShort
				? String.format("%02X",
					address[5]
				)
				: String.format("%02X:%02X:%02X:%02X:%02X:%02X",
					address[0], address[1], address[2], address[3], address[4], address[5]
				);
	}
}
