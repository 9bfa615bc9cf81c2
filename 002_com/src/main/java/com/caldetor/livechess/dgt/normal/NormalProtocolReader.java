/*
 * Reads one board over a serial channel in DGT Normal mode, on a daemon thread. start launches the
 * thread, which reads the serial number, builds the board, announces it, requests an update and
 * then polls frames with a 1 s timeout until dispose clears run. The finally block clears the
 * board and fires a removal, so the count drops back to 0.
 */
package com.caldetor.livechess.dgt.normal;

import com.caldetor.dgt.TimeoutException;
import com.caldetor.dgt.channel.serial.DGTSerialChannel;
import com.caldetor.dgt.protocol.BWTimeFrame;
import com.caldetor.dgt.protocol.FieldUpdateFrame;
import com.caldetor.dgt.protocol.Frame;
import com.caldetor.dgt.protocol.SerialNumberFrame;
import com.caldetor.livechess.common.domain.DGTEBoardId;
import com.caldetor.livechess.common.domain.EBoardSource;
import com.caldetor.livechess.dgt.DGTEBoard;
import com.caldetor.livechess.dgt.ProtocolReader;
import com.caldetor.livechess.dgt.SerialBoardSource;
import com.caldetor.livechess.dgt.SerialDGTEBoard;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The DGT Normal mode protocol reader, not finished
 */
@Deprecated
public class NormalProtocolReader implements ProtocolReader {
	private DGTSerialChannel channel;
	private SerialBoardSource source;
	private DGTEBoard board;
	private Thread daemon;
	/**
	 * Volatile so the daemon loop sees dispose's false without locking.
	 */
	private volatile boolean run;
	private static final Logger LOGGER = Logger.getLogger(NormalProtocolReader.class.getName());

	public NormalProtocolReader(DGTSerialChannel channel, SerialBoardSource source) {
		this.channel = channel;
		this.source = source;
	}

	@Override
	public void detect() {

	}

	@Override
	public void enable() {

	}

	@Override
	public String getType() {
		return "DGT Normal serial protocol";
	}

	@Override
	public void dispose() {
		this.run = false;
		this.daemon = null;
	}

	@Override
	public int getEBoardCount() {
		// There is at most one board: 1 once init has built it, 0 before that and after the reader
		// ends.
		return board == null ? 0 : 1;
	}

	@Override
	public Collection<DGTEBoard> getEBoards() {
		if (board == null) return Collections.emptySet();
		
		return Collections.singleton(board);
	}

	public void start() {
		// A second start throws IllegalStateException. dispose clears daemon, after which start is
		// accepted again.
		if (daemon != null) {
			throw new IllegalStateException();
		}
		
		run = true;
		this.daemon = new Thread(task);
		daemon.setDaemon(true);
		daemon.start();
	}
	
	private Runnable task = new Runnable() {
		
		@Override
		public void run() {
			
			try {
				init();
				
				source.fireEBoardAdded(board);
				
				channel.sendUpdate();
				
				while (run) {
					Frame frame = channel.receiveFrame(1000);
					if (frame instanceof FieldUpdateFrame) {
						
						
					} else if (frame instanceof BWTimeFrame) {
						
					}
				}
				
			} catch (IOException ex) {
				LOGGER.log(Level.WARNING, "Serial channel read failed", ex);
				
			} catch (TimeoutException ex) {
				LOGGER.log(Level.WARNING, "Timed out waiting for the board", ex);
				
			} catch (InterruptedException ex) {
				// The interrupt flag is restored before logging so code further up still sees it.
				Thread.currentThread().interrupt();
				LOGGER.log(Level.WARNING, "Board reader thread interrupted", ex);
				
			} finally {
				DGTEBoard b = board;
				board = null;
				
				source.fireEBoardRemoved(b);
			}
		}

		private void init() throws IOException, TimeoutException, InterruptedException {
			
			SerialNumberFrame serial = channel.sendSerialNumber();
			// The serial number must parse as a decimal int. A NumberFormatException is not caught
			// here, but the finally block still runs.
			board = new SerialDGTEBoard(source, Integer.parseInt(serial.serialnumber()));
		}
		
	};

	@Override
	public DGTEBoard getEBoard(DGTEBoardId id) {
		// Only the single current board can match; any other id, or no board yet, gives null.
		if (board != null && board.getId().equals(id)) return board;
		return null;
	}

	@Override
	public void newBoard(DGTEBoard board) {
	
	}

	@Override
	public EBoardSource getEBoardSource() {
		return null;
	}

	@Override
	public void removeBoard(DGTEBoard eBoard) {
		
	}

}
