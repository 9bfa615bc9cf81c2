/*
 * Decodes a network status frame that reports a node's address, hop count, timestamp, load figures
 * and a list of neighbour links. Only request and push frames are parsed; for any other type every
 * field stays 0 and links stays null, which toString allows for. The fixed part is fourteen bytes:
 * ten single unsigned bytes and one four-byte timestamp. The rest of the buffer is read as
 * two-byte links.
 */
package com.caldetor.dgt.ddi.frame;

import com.caldetor.dgt.ddi.DDIFrame;
import com.caldetor.dgt.ddi.annotation.DDI;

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

	public InfrastructureInfo(ByteBuffer buffer) {
		super(buffer);
		switch (getDDIType()) {
		case REQUEST:
		case PUSH: {
			netaddress = buffer.get() & 0xff;
			hops = buffer.get() & 0xff;
			// The int is masked into a long so the timestamp stays unsigned; 0xFFFFFFFF becomes
			// 4294967295 instead of -1.
			timestamp = buffer.getInt() & 0xffffffffL;
			congestion = buffer.get() & 0xff;
			avgqueue = buffer.get() & 0xff;
			avgretries = buffer.get() & 0xff;
			beaconload = buffer.get() & 0xff;
			neighbours = buffer.get() & 0xff;
			startindex = buffer.get() & 0xff;
			syncp = buffer.get() & 0xff;
			routep = buffer.get() & 0xff;

			List<Link> list = new LinkedList<InfrastructureInfo.Link>();
			// Each link takes two bytes, and reading stops once fewer than two bytes remain. For
			// example, 6 remaining bytes give 3 links.
			while (buffer.remaining() >= 2)
				list.add(new Link(buffer));

			// The links are copied into an array sized to the list, so a parsed frame returns an
			// empty array, not null, when no link bytes follow.
			links = list.toArray(new Link[list.size()]);
			break;
		}
		default:
			break;
		}
	}

	public Link[] getLinks() {
		return links;
	}

	public int getNetaddress() {
		return netaddress;
	}

	public int getHops() {
		return hops;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getCongestion() {
		return congestion;
	}

	public int getAvgqueue() {
		return avgqueue;
	}

	public int getAvgretries() {
		return avgretries;
	}

	public int getBeaconload() {
		return beaconload;
	}

	public int getNeighbours() {
		return neighbours;
	}

	public int getStartindex() {
		return startindex;
	}

	public int getSyncp() {
		return syncp;
	}

	public int getRoutep() {
		return routep;
	}

	@Override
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
		// Links print as address/arssi pairs joined by commas, for example links=5/200,7/180 for
		// two links; this part is left out when there are none.
		if (links != null && links.length > 0) {
			b.append(", links=");
			boolean first = true;
			for (Link link : links) {
				if (first)
					first = false;
				else
					b.append(',');
				b.append(link);
			}
		}
	}

	/**
	 * Holds one neighbour entry of two unsigned bytes, an address and then an arssi value, read in
	 * that order.
	 */
	public static class Link {

		private int netaddress;
		private int arssi;

		public Link(ByteBuffer buffer) {
			netaddress = buffer.get() & 0xff;
			arssi = buffer.get() & 0xff;
		}

		@Override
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

}
