package com.caldetor.livechess.api.services;

import com.caldetor.chess.eboard.EBoardReceiver;
import com.caldetor.chess.eboard.EBoardState;
import com.caldetor.dgt.ChessClock;
import com.caldetor.dgt.pcr.MemoryPCR;
import com.caldetor.dgt.pcr.PCRRecord;
import com.caldetor.livechess.api.model.EBoardInfo;

import java.io.IOException;

/**
 * A resource that represents an electronic chessboard.
 */

public interface EBoardResource {

	/**
	 * Callbacks for this board: PCR updates per lever, state changes and sync completion.
	 */
	interface Listener {
		void update(EBoardResource resource, int lever, PCRRecord pcr);

		void state(EBoardResource resource, EBoardState state);

		void synced(EBoardResource resource);
	}

	String getSerialNr();

	EBoardInfo getInfo();

	ChessClock getClock();

	/**
	 * Remove PCR records from memory
	 * 
	 * @param index
	 *            the index of the first PCR record that must be kept
	 * @throws IOException
	 */
	int trim(int index) throws IOException;

	MemoryPCR pcr(int keep, int start) throws IOException;

	/**
	 * The history value is passed along when the listener is registered.
	 */
	void addListener(Listener listener, int history);

	void removeListener(Listener listener);

	EBoardReceiver getReceiver();

	/**
	 * Tells the board whether a recording is currently active.
	 */
	void signalRecording(boolean recording);

}
