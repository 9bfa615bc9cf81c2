package com.caldetor.dgt.channel.process;

import com.caldetor.dgt.channel.DGTAsynchronousChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Dgtpgn boosted I/O channel to a DGT device. The channels allow to 
 * send and receve messages using :
 *   ({@link #sendFrame(Frame)} & {@link #receiveFrame(long)} )
 * or the command -oriented methods (e.g. {@link #sendBoard()}. 
 * 
 * <em>important note :</em>
 * The underlying device is in a mode which emits asynchronous messages
 * when the board is changed (updates) . Be very much aware that
 * receiving a frame will be blocked if a message arrive before the 
 * response to the command send... 
 * 
 *
 */
@Deprecated
public class DGTProcessChannel extends DGTAsynchronousChannel {
	
	private InputStream is;
	private OutputStream os;
	private Process process;
	private String name;
	
	/**
	 * readcount is advanced only by the Reader thread, writecount only by write().
	 */
	private long readcount;
	private long writecount;
	
	
	/**
	 * Runs program with the port as its only argument. The process output is read as board input,
	 * and its input receives the commands. The Reader thread starts at once.
	 */
	public DGTProcessChannel(String program, String port) throws IOException {
		name = "Program: " +program +" "+ port;
		process = Runtime.getRuntime().exec(new String[] {program, port} );
		is = process.getInputStream();
		os = process.getOutputStream();
		new Reader();
	}
	

	@Override
	public String toString() {
		return name;
	}
	
	@Override
	public void write(int b) throws IOException {
		os.write(b);
		writecount++;	
	}
	

	@Override
	public void flush() throws IOException {
		os.flush();
	}

	public void close() throws IOException {
		// Nested finally blocks destroy the process even if closing a stream fails. The Reader
		// ends when its read throws.
		try {
			os.close();
		} finally {
			try {
				is.close();
			} finally {
				process.destroy();
			}
		}
	}
	@Override
	protected long readcount() {
		return readcount;
	}
	
	@Override
	protected long writecount() {
		return writecount;
	}
	
	/**
	 * Daemon thread, so it does not keep the JVM alive. It passes each byte to onread, which
	 * stores a finished frame and wakes any waiter.
	 */
	private class Reader extends Thread {

		private boolean run = true;
		
		public Reader() throws IOException {
			setDaemon(true);
			start();
		}
		
		@Override
		public void run() {
			try {
				while (run) {
					int c = is.read();
					// End of stream (-1) is neither counted nor passed on.
					if ( c >= 0 ) {
						readcount++;
						onread(c);
					} else {
						run = false;
					}
				}
			} catch ( IOException e) {
				// Port closed -> exit without warning. 
			} finally {
				run = false;
			}
		}
	}
}
