/*
 * Decodes incoming bytes through onread, which another thread is expected to call, and hands each
 * finished frame to a caller blocked in receive or drain through this object's monitor. Only the
 * latest undelivered frame is held, so a newer one replaces it.
 */
package com.caldetor.dgt.channel;

import com.caldetor.dgt.protocol.Frame;

import java.io.IOException;

/**
 * A device where reading is boosted by a receiving thread. This is for cases where reading
 * cannot be interruped we cannot interrupt.
 * 
 *
 */
public abstract class DGTAsynchronousChannel extends DGTChannel {

	private Frame lastReceivedFrame;
	
	@Override
	protected final synchronized Frame receive(long maxwait) throws IOException, InterruptedException {
		final long deadline = System.currentTimeMillis() + maxwait;
		do {
			if ( lastReceivedFrame != null ) {
				try {
					// The finally clears the slot after the value is taken, so each frame is
					// delivered only once.
					return lastReceivedFrame;
				} finally {
					lastReceivedFrame = null;
				}
			} else {
				wait(maxwait);
			}
		} while ( System.currentTimeMillis() < deadline );
		reset();
		return null;
	}
	
	@Override
	public final synchronized void drain(long maxwait) throws InterruptedException {
		long newcount = readcount();
		long readcount;
		do {
			readcount = newcount;
			wait(maxwait);
			newcount = readcount();
		} while ( readcount != newcount );
		// A frame decoded while draining is dropped as well.
		lastReceivedFrame = null;
	}

	@Override
	public final Frame onread(int b) {
		final Frame frame = super.onread(b);
		if ( frame != null) {
			synchronized(this) {
				lastReceivedFrame = frame;
				notifyAll();
			}
		}
		return frame;
	}

}
