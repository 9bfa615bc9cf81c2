/*
 * Parses the module's hello push frame in a fixed order. It reads a 16-bit uptime, 16 UUID bytes,
 * a protocol byte, 16-bit size and battery fields, and up to four 16-bit board addresses. Whatever
 * remains becomes an ASCII version string. visit routes it to the visitor's hello.
 */
package com.caldetor.dgt.serial.caissa.protocol;

import com.caldetor.ambient.ddi.DDI;
import com.caldetor.ambient.ddi.DDIType;
import com.caldetor.ambient.frame.DDIFrame;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

@DDI(clsId=2, drvId=2, fncId=0, types={DDIType.PUSH})
public class Hello extends DDIFrame implements Message {
	
	private int uptime;
	private UUID uuid;
	private int protocol;
	private int size;
	private int battery;
	private int[] boards;
	private String version;
	
	public Hello( ByteBuffer buffer ) {
		super(buffer);
		uptime = buffer.getShort() & 0xFFFF;
		byte[] uuid = new byte[16];
		buffer.get(uuid);
		// nameUUIDFromBytes yields a name-based UUID computed from the 16 bytes, not a UUID made
		// of those bytes.
		this.uuid = UUID.nameUUIDFromBytes(uuid);
		protocol = buffer.get() & 0xFF;
		size = buffer.getShort() & 0xFFFF;
		battery = buffer.getShort() & 0xFFFF;
		// Address slots are half the remaining bytes, capped at four. With 14 bytes left, 8 are
		// read as addresses and 6 become the version; with 6 left, all 6 are read as addresses.
		int n = buffer.remaining()/2;
		if ( n>4 ) {
			n = 4;
		}
		boards = new int[n];
		int found = 0;
		for (int i = 0; i < n; i++) {
			// A zero address is overwritten by the next read because found does not advance; 5, 0,
			// 7 becomes [5, 7].
			boards[found] = buffer.getShort() & 0xFFFF;
			if ( boards[found]!=0 ) {
				++found;
			}
		}
		// Non-zero addresses are kept in order, so the array is cut to their count.
		if ( found!=n ) {
			boards = Arrays.copyOfRange(boards, 0, found);
		}
		byte[] arr = new byte[buffer.remaining()];
		buffer.get(arr);
		version = new String(arr, StandardCharsets.US_ASCII);
		// An empty trailing part falls back to a fixed version string.
		if ( version.length()==0 ) {
			version = "1.4.1";
		}
	}
	
	@Override
	public void visit(MessageVisitor visit) {
		visit.hello(this);
	}

	@Override
	public String getDDIName() {
		return "DGT-HELLO";
	}
	
	public String getVersion() {
		return version;
	}

	@Override
	public void toString(StringBuffer b) {
		super.toString(b);
		b.append(" uptime=").append(uptime);
		b.append(" uuid=").append(uuid);
		b.append(" protocol=").append(protocol);
		b.append(" size=").append(size);
		b.append(" battery=").append(String.format("%.3fV", getBattery()));
		b.append(" boards=[");
		for (int i = 0; i < boards.length; i++) {
			if ( i>0 ) {
				b.append(", ");
			}
			b.append(boards[i]);
		}
		b.append(']');
		b.append(" version='").append(version).append("'");
	}

	public short getUptime() {
		// Returned as a short so the calibration can use wrapping 16-bit arithmetic.
		return (short) uptime;
	}
	
	public UUID getUUID() {
		return uuid;
	}
	
	public int[] getBoardAddresses() {
		return boards;
	}
	
	public float getBattery() {
		return battery/1000F;
	}
	
	public int getProtocol() {
		return protocol;
	}
	
	
}
