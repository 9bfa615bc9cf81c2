/*
 * Turns e-board frames into PCR records for a consumer while tracking the board in an
 * UpdatableEBoard. init replays the records already in the PCR to rebuild the board.
 * processStartFrame resets the board and skips the part of a start frame that repeats the stored
 * non-volatile frames. It passes the rest to processUpdate, which cuts frames into records at
 * start elements and after each recognised Chess960 setup.
 */
package com.caldetor.livechess.service.eboard;

import be.priratix.Chess960Setup;

import com.caldetor.chess.eboard.FlipableBoard;
import com.caldetor.chess.eboard.UpdatableEBoard;
import com.caldetor.chess.eboard.UpdateState;
import com.caldetor.dgt.ChessClock;
import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.FrameException;
import com.caldetor.dgt.frame.FrameType;
import com.caldetor.dgt.frame.type.BWTimeType;
import com.caldetor.dgt.pcr.Chess960Record;
import com.caldetor.dgt.pcr.EBoardFramePCRRecord;
import com.caldetor.dgt.pcr.PCR;
import com.caldetor.dgt.pcr.PCRException;
import com.caldetor.dgt.pcr.PCRRecord;

import java.io.IOException;

public final class FrameProcessing {
	private PCR pcr;
	private UpdatableEBoard updateBoard = new UpdatableEBoard();
	private RecordConsumer consumer;

	public FrameProcessing(PCR pcr, RecordConsumer consumer) {
		this.pcr = pcr;
		this.consumer = consumer;
	}

	public void init() throws PCRException {
		int position = pcr.start();
		PCRRecord record = pcr.get(position);
		if (record == null)
			return;
		// Only the first record is visited from its frame's start offset, with a negative offset
		// treated as zero; every later record is visited from zero.
		int offset = record.getEBoardFrame().getStartOffset();
		if (offset < 0)
			offset = 0;
		while (record != null) {
			record.visitAll(updateBoard, offset);
			offset = 0;
			position += record.pcrSize();
			record = pcr.get(position);
		}
	}

	public void processStartFrame(EBoardFrame<?> newFrame)
			throws PCRException, IOException, FrameException {
		updateBoard = new UpdatableEBoard();
		int offset = newFrame.getStartOffset();
		if (offset < 0) {
			processUpdate(newFrame.subFrame(0, newFrame.size()), null);
			return;
		}
		int position = pcr.start();
		PCRRecord record = pcr.get(position);
		while (record != null) {
			EBoardFrame<?> oldFrame = record.getEBoardFrame();
			if (oldFrame != null && !oldFrame.getType().isVolatile()) {
				// match returns how many elements of the stored frame agree from offset; a partial
				// match means the history diverges, so the board is rebuilt from the whole new
				// frame alone.
				int consumed = newFrame.match(offset, oldFrame);
				offset += consumed;
				if (consumed != oldFrame.size()) {
					updateBoard = new UpdatableEBoard();
					processUpdate(newFrame, null);
					return;
				}
				oldFrame.visitAll(updateBoard, 0);
			}
			position += record.pcrSize();
			record = pcr.get(position);
		}
		// Elements past the matched prefix are new and are emitted as update records.
		if (offset < newFrame.size())
			processUpdate(newFrame.subFrame(offset, newFrame.size()), null);
	}

	public void processUpdate(EBoardFrame<?> frame, ChessClock clock)
			throws PCRException, IOException, FrameException {
		final long now = System.currentTimeMillis();
		int l = frame.size();
		int i = 0;
		while (i < l) {
			frame.visit(updateBoard, i);
			UpdateState state = updateBoard.getState();
			// The element is visited before the cut, so the board stays current; the elements
			// before a new start element become their own record.
			if (i > 0 && frame.isStart(i)) {
				add(now, frame.subFrame(0, i));
				frame = frame.subFrame(i, l);
				l -= i;
				i = 0;
			}
			i += frame.size(i);
			// Example: if the fifth element changes the board and a Chess960 setup is found,
			// elements up to and including it are emitted, then the setup record and an optional
			// clock record, and scanning restarts on the remainder.
			if (state == UpdateState.BOARDCHANGE) {
				Chess960Setup setup = updateBoard.findSetup();
				if (setup != null) {
					add(now, frame.subFrame(0, i));
					add(now, updateBoard.isFlipped(),
							setup.getChess960Nr().intValue(), clock);
					// When the change ends the frame, nothing remains to emit.
					if (i == l)
						return;
					frame = frame.subFrame(i, l);
					l -= i;
					i = 0;
				}
			}
		}
		add(now, frame.subFrame(0, l));
	}

	private void addFrame(PCRRecord record) throws IOException {
		consumer.accept(record);
	}

	private void add(long timestamp, boolean flipped, int chess960Nr,
			ChessClock clock) throws PCRException, IOException {
		Chess960Record beginRecord = new Chess960Record(timestamp, flipped,
				chess960Nr);
		addFrame(beginRecord);
		if (clock == null)
			return;
		// A FrameException while building the clock record drops only that record; the Chess960
		// record has already been delivered.
		try {
			EBoardFramePCRRecord<BWTimeType> clockRecord = EBoardFramePCRRecord
					.newInstance(FrameType.BWTIME,
							clock.getReferenceClock().getTimestamp(),
							BWTimeType.buffer(clock));
			addFrame(clockRecord);
		} catch (FrameException e) {
		}
	}

	private <T extends FrameType> void add(long timestamp, EBoardFrame<T> frame)
			throws PCRException, IOException {
		EBoardFramePCRRecord<T> record = EBoardFramePCRRecord
				.newInstance(timestamp, frame);
		// newInstance can yield null, and then nothing is delivered.
		if (record != null)
			addFrame(record);
	}

	public boolean isFlipped() {
		return updateBoard.isFlipped();
	}

	public FlipableBoard getBoard() {
		return updateBoard.immutable();
	}

	/**
	 * Receives each record in emission order; its IOException propagates out of the process
	 * methods.
	 */
	@FunctionalInterface
	public interface RecordConsumer {
		void accept(PCRRecord record) throws IOException;
	}
}
