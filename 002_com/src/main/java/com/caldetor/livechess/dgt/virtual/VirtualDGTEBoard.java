/*
 * DGTEBoard driven by the virtual panel: each edit is encoded as DGT events into a growing byte
 * buffer. Only the bytes that edit wrote are then passed on through the inherited byte-array add.
 * clear() drops that history and re-sends a single begin-position or empty-board event when the
 * board is in either of those states.
 */
package com.caldetor.livechess.dgt.virtual;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Chess;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.caldetor.dgt.DGTMode;
import com.caldetor.dgt.event.BeginPositionEvent;
import com.caldetor.dgt.event.DGTEvent;
import com.caldetor.dgt.event.EmptyBoardEvent;
import com.caldetor.livechess.common.domain.DGTEBoardId;
import com.caldetor.livechess.dgt.DGTEBoard;
import com.caldetor.livechess.dgt.memory.DGTChange;

import java.nio.ByteBuffer;

public class VirtualDGTEBoard extends DGTEBoard {

	/**
	 * Accumulates every event written since the last clear; each edit records its starting
	 * position c and passes on only what follows it.
	 */
	private ByteBuffer buffer = ByteBuffer.allocate(1024);

	public VirtualDGTEBoard(VirtualDGTSource source, int address) {
		super(source, new DGTEBoardId(address));
	}

	public void set(Board board) {
		int c = buffer.position();
		// One change event is written for each square that differs from the current board, and a
		// begin-position event follows when the result is the starting setup.
		for (Square s : Square.squares(getBoard().delta(board))) {
			Piece p = board.getPiece(s);
			DGTEvent e;
			if (p == null)
				e = DGTChange.change(s, null);
			else
				e = DGTChange.change(s, p);
			add(e);
		}
		if (board.equals(Chess.BOARD_DEFAULT)) {
			add(new BeginPositionEvent(DGTMode.NORMAL));
		}
		add(array(c));
	}

	@Override
	public String getSource() {
		return "virtual";
	}

	public void set(Square square, Piece piece) {
		if (square == null)
			return;
		Piece p = getBoard().getPiece(square);
		// Setting the piece already on the square writes nothing. Replacing a piece writes two
		// events, a removal and then the new placement.
		if (p == piece)
			return;
		int c = buffer.position();
		if (p != null) {
			add(DGTChange.change(square, null));
		}
		if (piece != null)
			add(DGTChange.change(square, piece));
		add(array(c));
	}

	/**
	 * Copies the bytes from c up to the current position out of a duplicate, so the buffer's own
	 * position is unchanged. With c=10 and position 16 this yields 6 bytes.
	 */
	protected byte[] array(int c) {
		int l = buffer.position() - c;
		byte[] array = new byte[l];
		ByteBuffer b = buffer.duplicate();
		b.flip();
		b.position(c);
		b.get(array, 0, l);
		return array;
	}

	private void add(DGTEvent e) {
		// The buffer grows by 1024 bytes and keeps its old contents at the same offsets, so start
		// marks taken earlier stay valid.
		if (e.size() > buffer.remaining()) {
			ByteBuffer nbuffer = ByteBuffer.allocate(buffer.capacity() + 1024);
			buffer.flip();
			nbuffer.put(buffer);
			buffer = nbuffer;
		}
		e.put(buffer);
	}

	@Override
	public void clear() {
		// Checks the board state before resetting the buffer, then seeds the buffer with at most
		// one event and passes all of its bytes from 0 to the inherited set.
		boolean begin = Chess.BOARD_DEFAULT.equals(getBoard());
		buffer = ByteBuffer.allocate(1024);
		if (begin || Chess.BOARD_CLEAR.equals(getBoard())) {
			if (begin) {
				add(new BeginPositionEvent(DGTMode.NORMAL));
			} else {
				add(new EmptyBoardEvent());
			}
		}
		set(array(0));
	}

	@Override
	public String getInformation() {
		return "Virtual DGT e-board 1.0";
	}

	@Override
	public boolean isHealthy() {
		return true;
	}

}
