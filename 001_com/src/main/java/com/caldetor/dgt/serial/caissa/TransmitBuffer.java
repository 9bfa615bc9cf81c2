/*
 * Reassembles a byte stream from segments placed at wrapping 16-bit offsets and splits it into
 * records, each ended by a byte with its high bit set. add writes a segment that starts at or
 * before the current offset, queues later ones, then drains queued segments that have become
 * contiguous. Each complete record goes to deliver with its board index and that board's running
 * memory offset.
 */
package com.caldetor.dgt.serial.caissa;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public abstract class TransmitBuffer {
	
	/**
	 * Holds the unfinished record; a segment whose new bytes do not fit is rejected.
	 */
	private ByteBuffer buffer = ByteBuffer.allocate(20000);  
	private List<TransmitSegment> segments = new LinkedList<>();
	private short offset;
	private int[] memoryOffset = new int[128];
	/**
	 * Bytes of the unfinished record already scanned, so the next scan resumes there.
	 */
	private int last;

	public boolean isSync() {
		return segments.size()==0;
	}
	
	public boolean add(TransmitSegment segment) {
		short delta = (short) (segment.getOffset()-offset);
		boolean retv = false;
		if ( delta>0 ) {
			segments.add(segment);
		} else {
			retv = process(segment);
			boolean processed;
			// Repeats until a pass writes nothing, because writing one segment can make another
			// queued one contiguous.
			do {
				processed = false;
				ListIterator<TransmitSegment> i = segments.listIterator();
				while (i.hasNext()) {
					segment = i.next();
					delta = (short) (segment.getOffset() - offset);
					if ( delta<=0 ) {
						i.remove();
						process(segment);
						processed = true;
					}
				}
			} while ( processed );
		}
		return retv;
	}
	
	private boolean process(TransmitSegment segment) {
		byte[] data = segment.getData();
		// Skips bytes already written: at offset 110, a 30-byte segment at 100 has ignore 10 and
		// use 20, and offset becomes 130.
		int ignore = (short) (offset - segment.getOffset());
		int use = data.length - ignore;
		if ( use>0 && use<=buffer.remaining() ) {
			buffer.put(data, ignore, use);
			// Scans a flipped duplicate, then compacts it so the unfinished record moves to the
			// front and becomes the write buffer.
			ByteBuffer scan = buffer.duplicate();
			scan.flip();
			process(scan);
			scan.compact();
			buffer = scan;
			offset += use;
			return true;
		}
		return false;
	}

	private void process(ByteBuffer scan) {
		int begin = 0;
		scan.position(last);
		while (scan.hasRemaining()) {
			byte b = scan.get();
			// The record's first byte gives the board index (low 7 bits). That board's memoryOffset
			// advances by the whole record length, including that byte.
			if ( b<0 ) {
				b &= 0x7f;
				// do unescape
				scan.put(scan.position()-1, b);
				ByteBuffer buffer = ByteBuffer.wrap(scan.array(), begin, scan.position()-begin);
				if ( buffer.remaining()>=1 ) {
					int l = buffer.remaining(), index = buffer.get()&0x7f;
					deliver(index, memoryOffset[index], buffer);
					memoryOffset[index] += l;
				}
				begin = scan.position();
			}
		}
		last = scan.position() - begin;
		scan.position(begin);
	}

	public abstract void deliver(int index, int offset, ByteBuffer buffer);

	public void reset() {
		offset = 0;
		last = 0;
		memoryOffset = new int[128];
		buffer.clear();
		segments.clear();
	}

	public short getOffset() {
		return offset;
	}
	
}
