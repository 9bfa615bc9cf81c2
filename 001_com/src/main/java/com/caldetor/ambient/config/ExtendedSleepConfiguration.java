/*
 * Holds a 19-byte block made of a 16-bit epoch, eight 16-bit periods and one status byte of flag
 * bits. The buffer constructor reads these fields in the same order that toByteBuffer writes them.
 * The numeric getters return the 16-bit values as unsigned ints, and three of the status bits
 * (0x01, 0x02, 0x04) have their own boolean setters and getters.
 */
package com.caldetor.ambient.config;

import java.nio.ByteBuffer;

public class ExtendedSleepConfiguration extends Configuration
{
	private short epoch;
	private short[] period = new short[8];
	private byte status;

	/**
	 * Reads exactly 19 bytes from the buffer's position in the buffer's byte order and moves the
	 * position forward; a buffer with fewer bytes remaining throws BufferUnderflowException.
	 */
	public ExtendedSleepConfiguration(final ByteBuffer bb)
	{
		epoch = bb.getShort();
		for ( int n=0; n<period.length; n++ )
		{
			period[n] = bb.getShort();
		}
		status = bb.get();
	}

	public ExtendedSleepConfiguration()
	{
		epoch = 180;
		period[0] = 0;
		period[1] = 0;
		period[2] = 180;
		period[3] = 720;
		period[4] = 1440;
		period[5] = 1800;
		period[6] = 3600;
		period[7] = 7200;
		// Value 7 is 0x01|0x02|0x04, so the default turns on all three flags.
		status = 7;
	}

	@Override
	public int getConfClass()
	{
		return 3;
	}

	@Override
	public int getConfDriver()
	{
		return 10;
	}

	@Override
	public int getConfSize()
	{
		// 2 bytes of epoch, plus 8 × 2 bytes of periods, plus 1 status byte gives 19, which
		// matches what toByteBuffer writes.
		return 19;
	}

	@Override
	public void toByteBuffer(final ByteBuffer bb)
	{
		bb.putShort(epoch);
		for ( int n=0; n<period.length; n++ )
		{
			bb.putShort(period[n]);
		}
		bb.put(status);
	}

	public int getEpoch()
	{
		// Masking reads the field as unsigned, so a stored -1 returns 65535.
		return epoch & 0xffff;
	}
	
	public void setEpoch(int epoch)
	{
		// The cast keeps only the low 16 bits, so 70000 is stored as 4464.
		this.epoch = (short) epoch;
	}
	
	public byte getStatus()
	{
		return status;
	}
	
	public void setStatus(byte status)
	{
		this.status = status;
	}

	public void setExtendedSleepEnabled(final boolean state)
	{
		if ( state )
		{
			status |= 0x01;
		}
		else
		{
			status &= ~(0x01);
		}
	}

	public boolean isExtendedSleepEnabled()
	{
		if ( (status & 0x01) == 0x01 ) { return true; }
		
		return false;
	}

	public void setReportExtendedSleep(final boolean state)
	{
		if ( state )
		{
			status |= 0x02;
		}
		else
		{
			status &= ~(0x02);
		}
	}
	
	public boolean isReportExtendedSleep()
	{
		if ( (status & 0x02) == 0x02 ) { return true; }
		
		return false;
	}

	public void setReedExitEnabled(final boolean state)
	{
		if ( state )
		{
			status |= 0x04;
		}
		else
		{
			status &= ~(0x04);
		}
	}

	public boolean isReedExitEnabled()
	{
		if ( (status & 0x04) == 0x04 ) { return true; }
		
		return false;
	}

	public void setPeriod(int nr, int value)
	{
		// nr is an index from 0 to 7; any other value throws ArrayIndexOutOfBoundsException.
		period[nr] = (short) value;
	}
	
	public int getPeriod(int nr)
	{
		return period[nr] & 0xffff;
	}
	
	@Override
	public String toString()
	{
		StringBuffer b = new StringBuffer();
		// These are the raw signed fields, so a value above 32767 prints as negative, and the
		// periods are labelled from 1 rather than 0.
		b.append("epoch=").append(epoch);
		for ( int n=0; n<period.length; n++ )
		{
			b.append(", period").append(n+1).append('=').append(period[n]);
		}
		
		b.append(", status=").append(status);
		
		return b.toString();
	}
}
