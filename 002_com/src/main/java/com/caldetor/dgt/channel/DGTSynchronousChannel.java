/*
 * Reads frames by polling read() in a loop on the calling thread, with no separate reader;
 * timeouts measure idle time since the last byte, not total time.
 */
package com.caldetor.dgt.channel;

import com.caldetor.dgt.protocol.Frame;

import java.io.IOException;

/**
 * DGT communication with a bult-in method to read with timeout.
 * 
 *
 */
public abstract class DGTSynchronousChannel extends DGTChannel {

	/**
	 * Read a single byte or <code>-1</code> if no data ready.
	 * @throws IOException 
	 *
	 */
	public abstract int read() throws IOException;
	
	@Override
	protected final Frame receive(long maxwait) throws IOException, InterruptedException {
		final long start = System.currentTimeMillis();
		
		for ( long deadline = start + maxwait;  ; ) {
			final int b = read();
			if ( b >= 0 ) {
				final Frame f = onread(b);
				if ( f != null ) {
					return f;
				}
				// Each byte that does not finish a frame restarts the deadline: with maxwait 250,
				// bytes arriving every 100 ms never time out.
				deadline = System.currentTimeMillis() + maxwait;
				continue;
			}
			final long now = System.currentTimeMillis();
			if ( now >= deadline ) {
				reset();
				return null;
			}
		} 
	}
	
	@Override
	public void drain(long wait) throws InterruptedException, IOException {
		final long start = System.currentTimeMillis();
		
		for ( long deadline = start + wait;  ; ) {
			final int b = read();
			final long now = System.currentTimeMillis();
			// Drained bytes bypass onread, so they are discarded without being decoded.
			if ( b >= 0 ) {
				deadline = now + wait;
				continue;
			}
			if ( now >= deadline ) {
				return;
			}
		} 
	}

}
