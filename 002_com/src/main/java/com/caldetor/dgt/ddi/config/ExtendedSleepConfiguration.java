/*
 * Holds a 19-byte configuration block of class 3, driver 10: an epoch, eight periods and a status
 * byte with three flag bits. The buffer constructor and toByteBuffer must keep the same field
 * order. Multi-byte values follow the buffer's own byte order.
 */
package com.caldetor.dgt.ddi.config;

import java.nio.ByteBuffer;

public class ExtendedSleepConfiguration extends Configuration {

	private short epoch;

	/**
	 * Always eight entries. setPeriod and getPeriod accept only indices 0 to 7; any other index
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private short[] period = new short[8];

	private byte status;

	public ExtendedSleepConfiguration(ByteBuffer buffer) {
		this.epoch = buffer.getShort();

		for(int i = 0; i < this.period.length; i++) {
			this.period[i] = buffer.getShort();
		}
		
		this.status = buffer.get();
	}

	public ExtendedSleepConfiguration() {
		this.epoch = 180;

		this.period[0] = 0;
		this.period[1] = 0;
		this.period[2] = 180;
		this.period[3] = 720;
		this.period[4] = 1440;
		this.period[5] = 1800;
		this.period[6] = 3600;
		this.period[7] = 7200;

		// 0x07 turns on all three flags: extended sleep, reporting and reed exit.
		this.status = 0x07;
	}

	@Override
	public int getConfClass() {
		return 3;
	}

	@Override
	public int getConfDriver() {
		return 10;
	}

	@Override
	public int getConfSize() {
		// 2 epoch bytes, plus 8 periods of 2 bytes, plus 1 status byte, gives 19.
		return 19;
	}

	@Override
	public void toByteBuffer(ByteBuffer buffer) {
		buffer.putShort(this.epoch);

		for(int i = 0; i < this.period.length; i++) {
			buffer.putShort(this.period[i]);
		}
		
		buffer.put(this.status);
	}

	// Epoch

	public int getEpoch() {
		// Masking returns the short as unsigned, so a stored 0xFFFF reads as 65535, not -1.
		return this.epoch & 0xFFFF;
	}

	public void setEpoch(int epoch) {
		// Values above 65535 keep only their low 16 bits.
		this.epoch = (short) epoch;
	}

	// Status

	public byte getStatus() {
		return this.status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
	
	public void setExtendedSleepEnabled(boolean state) {
		if(state)	this.status |= 1;
		else 		this.status &= ~1;
	}

	public boolean isExtendedSleepEnabled() {
		return (this.status & 1) == 1;
	}

	public void setReportExtendedSleep(boolean state) {
		if(state)	this.status |= 2;
		else 		this.status &= ~2;
	}

	public boolean isReportExtendedSleep() {
		return (this.status & 2) == 2;
	}

	public void setReedExitEnabled(boolean state) {
		if(state)	this.status |= 4;
		else 		this.status &= ~4;
	}

	public boolean isReedExitEnabled() {
		return (this.status & 4) == 4;
	}

	// Periods

	public void setPeriod(int nr, int value) {
		this.period[nr] = (short)value;
	}

	public int getPeriod(int nr) {
		return this.period[nr] & 0xFFFF;
	}

	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		
		// Prints the raw signed fields and numbers the periods from 1 rather than 0.
		b.append("epoch=").append(this.epoch);
		
		for(int i = 0; i < this.period.length; i++) {
			b.append(", period").append(i+1).append('=').append(this.period[i]);
		}
		
		b.append(", status=").append(this.status);
		
		return b.toString();			
	}
}
