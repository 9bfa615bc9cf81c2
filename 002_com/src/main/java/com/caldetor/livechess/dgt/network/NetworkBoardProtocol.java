/*
 * Adapts the network protocol callbacks onto one DGTEBoard for a single board address, and marks
 * that board alive after every update and clock frame.
 */
package com.caldetor.livechess.dgt.network;

import com.caldetor.dgt.DGTClock;
import com.caldetor.livechess.common.domain.DGTEBoardId;
import com.caldetor.livechess.dgt.DGTEBoard;
import com.caldetor.livechess.dgt.DGTEBoardProtocol;

import java.nio.ByteBuffer;

public class NetworkBoardProtocol implements DGTEBoardProtocol {
	private DGTEBoard board;
	
	public NetworkBoardProtocol(final NetworkEBoardSource source, int address) {
		// Health is fixed to true, and the name is read from the source on each call, so a name
		// that arrives later in an 'N' frame shows up here.
		board = new DGTEBoard(source, new DGTEBoardId(address)) {

			@Override
			public boolean isHealthy() {
				return true;
			}

			@Override
			public String getSource() {
				return source.getName();
			}
			
		};
	}

	@Override
	public void version(String version) {
		board.version(version);
	}
	
	@Override
	public void update(byte[] data, boolean start) {
		// S frames replace the board data and U frames append to it.
		if (start) {
			board.set(data);
		} else {
			board.add(data);
		}
		
		board.alive();
	}
	
	@Override
	public void timeout() {
		board.timeout();
	}
	
	@Override
	public void clock(byte[] clock) {
		// The parsed clock is timestamped with the local receive time.
		board.clock(DGTClock.parse(ByteBuffer.wrap(clock), System.currentTimeMillis()));
		board.alive();
	}


	@Override
	public void exception(Throwable t, boolean fatal) {
		board.exception(t, fatal);
	}

	public DGTEBoard getBoard() {
		return board;
	}

}
