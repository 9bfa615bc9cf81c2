/*
 * Holds an 8-byte block in this order: autopush byte, 16-bit period, then discover, rssi, retries,
 * extDiscover and commChannel bytes. The block is read from and written to a ByteBuffer in that
 * same order. Most getters return their fields as unsigned values. rssi is the exception and stays
 * a signed byte.
 */
package com.caldetor.ambient.config;

import java.nio.ByteBuffer;

public class SmartpointConfiguration extends Configuration
{
	private byte autopush;
	private short period;
	private byte discover;
	private byte rssi;
	private byte retries;
	private byte extDiscover;
	private byte commChannel;

	public SmartpointConfiguration(final ByteBuffer bb)
	{
		autopush = bb.get();
		// A 16-bit field follows the first byte, so the total is 1 + 2 + 5 × 1 = 8, which matches
		// getConfSize.
		period = bb.getShort();
		discover = bb.get();
		rssi = bb.get();
		retries = bb.get();
		extDiscover = bb.get();
		commChannel = bb.get();
	}

	public SmartpointConfiguration()
	{
		autopush = 0;
		period = 5 * 60;
		discover = 32;
		// Negative default; because getRssi returns the signed byte and does not mask it, the
		// value -85 stays -85 on read.
		rssi = -85;
		retries = 2;
		extDiscover = 32;
		commChannel = 15;
	}

	@Override
	public int getConfClass()
	{
		return 3;
	}

	@Override
	public int getConfDriver()
	{
		return 9;
	}

	@Override
	public int getConfSize()
	{
		return 8;
	}

	@Override
	public void toByteBuffer(final ByteBuffer bb)
	{
		bb.put(autopush);
		bb.putShort(period);
		bb.put(discover);
		bb.put(rssi);
		bb.put(retries);
		bb.put(extDiscover);
		bb.put(commChannel);
	}

	public byte getAutopush()
	{
		return autopush;
	}

	public void setAutopush(byte autopush)
	{
		this.autopush = autopush;
	}

	public int getPeriod()
	{
		return period & 0xffff;
	}

	public void setPeriod(int period)
	{
		// Masking before the cast changes nothing, because the cast already keeps the low 16 bits;
		// for example, 65537 is stored as 1.
		this.period = (short) (period & 0xffff);
	}

	public int getDiscover()
	{
		return discover & 0xff;
	}

	public void setDiscover(int discover)
	{
		// The cast keeps the low 8 bits, so 200 is stored as -56 and getDiscover returns 200
		// again.
		this.discover = (byte) discover;
	}

	public byte getRssi()
	{
		return rssi;
	}

	public void setRssi(byte rssi)
	{
		this.rssi = rssi;
	}

	public int getRetries()
	{
		return retries & 0xff;
	}

	public void setRetries(int retries)
	{
		this.retries = (byte) retries;
	}

	public int getExtDiscover()
	{
		return extDiscover & 0xff;
	}

	public void setExtDiscover(int extDiscover)
	{
		this.extDiscover = (byte) extDiscover;
	}

	public int getCommChannel()
	{
		return commChannel & 0xff;
	}

	public void setCommChannel(int commChannel)
	{
		this.commChannel = (byte) commChannel;
	}

	@Override
	public String toString()
	{
		StringBuffer b = new StringBuffer();
		// toString masks every unsigned field in the same way its getter does, and prints rssi as
		// a signed value.
		b.append("autopush=").append(autopush & 0xff);
		b.append(", period=").append(period & 0xffff);
		b.append(", discover=").append(discover & 0xff);
		b.append(", rssi=").append(rssi);
		b.append(", retries=").append(retries & 0xff);
		b.append(", extDiscore=").append(extDiscover & 0xff);
		b.append(", commChannel=").append(commChannel & 0xff);
		return b.toString();
	}
}
