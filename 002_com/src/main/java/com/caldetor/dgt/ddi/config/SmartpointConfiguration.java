/*
 * Holds an 8-byte configuration block of class 3, driver 9: autopush, a 16-bit period, discover,
 * rssi, retries, extDiscover and commChannel. The buffer constructor and toByteBuffer read and
 * write these fields in one fixed order, which must stay in step with getConfSize. The period
 * follows the buffer's byte order.
 */
package com.caldetor.dgt.ddi.config;

import java.nio.ByteBuffer;

public class SmartpointConfiguration extends Configuration {

	private byte autopush;

	private short period;

	private byte discover;

	private byte rssi;

	private byte retries;

	private byte extDiscover;

	private byte commChannel;

	public SmartpointConfiguration(ByteBuffer buffer) {
		this.autopush = buffer.get();
		this.period = buffer.getShort();
		this.discover = buffer.get();
		this.rssi = buffer.get();
		this.retries = buffer.get();
		this.extDiscover = buffer.get();
		this.commChannel = buffer.get();
	}

	public SmartpointConfiguration() {
		this.autopush = 0;
		// 0x12C is 300.
		this.period = 0x12C;
		this.discover = 0x20;
		// Stored signed, so getRssi returns 0xAB as -85.
		this.rssi = (byte) 0xAB;
		this.retries = 0x02;
		this.extDiscover = 0x20;
		this.commChannel = 0xF;
	}

	@Override
	public int getConfClass() {
		return 3;
	}

	@Override
	public int getConfDriver() {
		return 9;
	}

	@Override
	public int getConfSize() {
		// The size is 1 + 2 + 1 + 1 + 1 + 1 + 1 bytes, in the order toByteBuffer writes them.
		return 8;
	}

	@Override
	public void toByteBuffer(ByteBuffer buffer) {
		buffer.put(this.autopush);
		buffer.putShort(this.period);
		buffer.put(this.discover);
		buffer.put(this.rssi);
		buffer.put(this.retries);
		buffer.put(this.extDiscover);
		buffer.put(this.commChannel);
	}

	public byte getAutopush() {
		return this.autopush;
	}

	public void setAutopush(byte autopush) {
		this.autopush = autopush;
	}

	public int getPeriod() {
		// Gives an unsigned view of the 16-bit field. setPeriod(70000) stores 70000 & 0xFFFF, so
		// this returns 4464.
		return this.period & 0xFFFF;
	}

	public void setPeriod(int period) {
		this.period = (short) period;
	}

	public int getDiscover() {
		return this.discover & 0xFF;
	}

	public void setDiscover(int discover) {
		// Keeps only the low byte, so 256 is stored as 0.
		this.discover = (byte) discover;
	}
	
	/**
	 * Unlike the other getters, this returns rssi signed.
	 */
	public byte getRssi() {
		return this.rssi;
	}

	public void setRssi(byte rssi) {
		this.rssi = rssi;
	}

	public int getRetries() {
		return this.retries & 0xFF;
	}

	public void setRetries(int retries) {
		this.retries = (byte) retries;
	}

	public int getExtDiscover() {
		return this.extDiscover & 0xFF;
	}

	public void setExtDiscover(int extDiscover) {
		this.extDiscover = (byte) extDiscover;
	}

	public int getCommChannel() {
		return this.commChannel & 0xFF;
	}

	public void setCommChannel(int commChannel) {
		this.commChannel = (byte) commChannel;
	}

	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		
		// Every field except rssi is printed unsigned.
		b.append("autopush=").append(this.autopush & 0xFF);
		b.append(", period=").append(this.period & 0xFFFF);
		b.append(", discover=").append(this.discover & 0xFF);
		b.append(", rssi=").append(this.rssi);
		b.append(", retries=").append(this.retries & 0xFF);
		b.append(", extDiscore=").append(this.extDiscover & 0xFF);
		b.append(", commChannel=").append(this.commChannel & 0xFF);		
		
		return b.toString();			
	}
}
