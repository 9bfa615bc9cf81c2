/*
 * A payload chunk tagged with a 16-bit sequence number that serves as its stream offset; useqnr
 * keeps the unsigned form for toString.
 */
package com.caldetor.dgt.serial.caissa;

public class TransmitSegment {

	private int useqnr;
	private short seqnr;
	private byte[] data;
	
	public TransmitSegment(short seqnr, byte[] data) {
		this.seqnr = seqnr;
		this.data = data;
		this.useqnr = seqnr & 0xFFFF;
	}

	public short getOffset() {
		return seqnr;
	}

	public short nextSeqnr() {
		return (short) (seqnr+data.length);
	}

	public byte[] getData() {
		return data;
	}

	public void adjust(int delta) {
		seqnr += delta;
		useqnr = seqnr & 0xFFFF;
	}

	public int getSize() {
		return data.length;
	}

	/**
	 * Wrapping compare: seqnr 65530 with 10 bytes ends at 4, so preceeds(4) is true across the
	 * rollover.
	 */
	public boolean preceeds(short offset) {
		return (short) (nextSeqnr()-offset)<=0;
	}

	public boolean follows( short offset) {
		return (short) (getOffset() - offset) > 0;
	}

	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("segment=[");
		b.append(useqnr);
		b.append('-');
		b.append((useqnr + data.length-1) & 0xFFFF);
		b.append("], length=");
		b.append(data.length);
		return b.toString();
	}
}
