/*
 * Parses a status frame of class 3, driver 4 and function 2 that carries network figures for a
 * node and a list of neighbour links. The constructor decodes the payload only for REQUEST and
 * PUSH. For any other type, every figure stays 0 and links stays null. There is no toByteBuffer
 * override, so serializing writes only the header.
 */
package com.caldetor.ambient.protocol;

import com.caldetor.ambient.ddi.DDI;
import com.caldetor.ambient.frame.DDIFrame;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

@DDI(clsId = 3, drvId = 4, fncId = 2)
public class InfrastructureInfo extends DDIFrame {

	private Link[] links;
	private int netaddress;
	private int hops;
	private long timestamp;
	private int congestion;
	private int avgqueue;
	private int avgretries;
	private int beaconload;
	private int neighbours;
	private int startindex;
	private int syncp;
	private int routep;

	/**
	 * One neighbour entry: two unsigned bytes, a network address followed by the value stored as
	 * arssi.
	 */
	public static class Link {

		private int netaddress;
		private int arssi;
		
		public Link(ByteBuffer buffer) {
			this.netaddress = buffer.get() & 0xFF;
			this.arssi = buffer.get() & 0xFF;
		}
		
		public String toString() {
			return String.format("%d/%d", netaddress, arssi);
		}

		public int getNetaddress() {
			return netaddress;
		}

		public int getArssi() {
			return arssi;
		}
		
	}

	public InfrastructureInfo(ByteBuffer buffer) {
		super(buffer);
		switch (getDDIType()) {
		case REQUEST:
		case PUSH:
			netaddress = buffer.get() & 0xFF;
			hops = buffer.get() & 0xFF;
			// Four bytes in the little-endian order that DDIFrame set, masked into a long so the
			// value stays unsigned; bytes 01 00 00 80 give 0x80000001, which is 2147483649.
			timestamp = buffer.getInt() & 0xFFFFFFFFL;
			congestion = buffer.get() & 0xFF;
			avgqueue = buffer.get() & 0xFF;
			avgretries = buffer.get() & 0xFF;
			beaconload = buffer.get() & 0xFF;
			neighbours = buffer.get() & 0xFF;
			startindex = buffer.get() & 0xFF;
			syncp = buffer.get() & 0xFF;
			routep = buffer.get() & 0xFF;
			List<Link> list = new LinkedList<Link>();
			// The 14 fixed bytes are read above. Each Link takes two bytes, and at most one trailing
			// byte stays in the buffer.
			while (buffer.remaining() >= 2) {
				list.add(new Link(buffer));
			}
			// An empty array, not null, when no complete link pair follows the fixed fields.
			links = list.toArray(new Link[list.size()]);
			break;
		default:
			break;
		}
	}

	/**
	 * @return the links
	 */
	public Link[] getLinks() {
		// Null for frame types other than REQUEST and PUSH.
		return links;
	}

	/**
	 * @return the netaddress
	 */
	public int getNetaddress() {
		return netaddress;
	}

	/**
	 * @return the hops
	 */
	public int getHops() {
		return hops;
	}

	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the congestion
	 */
	public int getCongestion() {
		return congestion;
	}

	/**
	 * @return the avgqueue
	 */
	public int getAvgqueue() {
		return avgqueue;
	}

	/**
	 * @return the avgretries
	 */
	public int getAvgretries() {
		return avgretries;
	}

	/**
	 * @return the beaconload
	 */
	public int getBeaconload() {
		return beaconload;
	}

	/**
	 * @return the neighbours
	 */
	public int getNeighbours() {
		return neighbours;
	}

	/**
	 * @return the startindex
	 */
	public int getStartindex() {
		return startindex;
	}

	/**
	 * @return the syncp
	 */
	public int getSyncp() {
		return syncp;
	}

	/**
	 * @return the routep
	 */
	public int getRoutep() {
		return routep;
	}

	/**
	 * Prints the fixed figures for any type, as zeros when they were not parsed, and prints links
	 * only when the array is non-null and non-empty.
	 */
	public void toString(StringBuffer b) {
		super.toString(b);
		b.append(" netaddress=").append(netaddress);
		b.append(", hops=").append(hops);
		b.append(", timestamp=").append(timestamp);
		b.append(", congestion=").append(congestion);
		b.append(", avgqueue=").append(avgqueue);
		b.append(", avgretries=").append(avgretries);
		b.append(", beaconload=").append(beaconload);
		b.append(", neighbours=").append(neighbours);
		b.append(", startindex=").append(startindex);
		b.append(", syncp=").append(syncp);
		b.append(", routep=").append(routep);
		if (links != null && links.length > 0) {
			b.append(", links=");
			boolean first = true;
			// Links are separated by commas, and each prints as netaddress/arssi in decimal.
			for (Link link : links) {
				if (first)
					first = false;
				else {
					b.append(',');
				}
				b.append(link);
			}
		}
	}

}
