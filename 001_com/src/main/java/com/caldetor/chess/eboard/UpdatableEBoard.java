/*
 * Mutable board driven by decoded e-board frames. Each EFrameVisitor callback applies one input,
 * then records what it changed in state and a describing event in event. Square numbers from the
 * board are mirrored when flipped, and after each board change normalize may flip the position and
 * toggle the flag. immutable() caches a snapshot that every change discards, so callers read
 * state, event and the snapshot after each callback.
 */
package com.caldetor.chess.eboard;

import be.priratix.Board;
import be.priratix.Chess960Setup;
import be.priratix.ChessSetup;
import be.priratix.Square;
import be.priratix.UpdatableBoard;
import be.priratix.piece.Piece;

import com.caldetor.chess.eboard.event.BoardEvent;
import com.caldetor.chess.eboard.event.ClockActionEvent;
import com.caldetor.chess.eboard.event.ClockEvent;
import com.caldetor.chess.eboard.event.EBoardEvent;
import com.caldetor.chess.eboard.event.FieldChangeEvent;
import com.caldetor.chess.eboard.event.IllegalClockActionEvent;
import com.caldetor.chess.eboard.event.IllegalEvent;
import com.caldetor.chess.eboard.event.OpCodeEvent;
import com.caldetor.dgt.ChessClock;
import com.caldetor.dgt.frame.EFrameVisitor;
import com.caldetor.dgt.opcode.OpCode;

public final class UpdatableEBoard extends UpdatableBoard implements EFrameVisitor, FlipableBoard {

	/**
	 * Cached snapshot; null means it must be rebuilt on the next immutable() call.
	 */
	private DefaultFlipableBoard board;
	private boolean flipped;
	
	/**
	 * Taken from the last valid clock action, as the board reported it, before any mirroring.
	 */
	private boolean left;
	private Integer seconds;
	
	private UpdateState state;
	private EBoardEvent event;
	/**
	 * Set only when a field change alters a piece, so it can point at an earlier change.
	 */
	private Square square;

	public UpdatableEBoard() {
	}

	public UpdatableEBoard(FlipableBoard board) {
		set(board);
		flipped = board.isFlipped();
		this.board = null;
		normalize();
	}
	
	public UpdatableEBoard(Board board, boolean flipped) {
		set(board);
		this.flipped = flipped;
		this.board = null;
		normalize();
	}
	
	public EBoardEvent getEvent() { return event; }
	
	public Square getSquare() { return square; }
	
	@Override
	public boolean isFlipped() {
		return flipped;
	}

	@Override
	public String toString() {
		return super.toString() + (isFlipped() ? " (flipped)" : "");
	}
	
	public UpdateState getState() {
		return state;
	}
	
	public boolean isLeft() {
		return left;
	}

	public Integer getSeconds() {
		return seconds;
	}	
	
	// turn the board around when it is set up from the other side
	private void normalize() {
		// isFlippedBoardPattern is inherited. On a match the pieces are flipped, the snapshot is
		// dropped and the flag is toggled, so later field changes mirror squares the other way.
		if (isFlippedBoardPattern()) {
			flip();
			board = null;
			flipped = !flipped;
		}
	}
	
	public void setupChange(Chess960Setup setup, boolean flipped) {
		set(setup.getBoard());
		board = null;
		this.flipped = flipped;
		// Reports UNCHANGED even though the position was replaced, skips normalize and leaves
		// event as it was.
		state = UpdateState.UNCHANGED;
	}
	
	public void boardChange(Board board, boolean flipped) {
		// On an equal position the flipped argument is ignored and the snapshot is kept.
		if (equalsBoard(board)) {
			state = UpdateState.UNCHANGED;
		} else {
			set(board);
			this.flipped = flipped;
			this.board = null;
			state = UpdateState.BOARDCHANGE;
			normalize();
		}				
	}
	
	@Override
	public void illegal(int offset, int value) {
		state = UpdateState.UNCHANGED;
		event = new IllegalEvent(value);		
	}

	@Override
	public void opCode(int offset, OpCode opcode, String text) {
		state = UpdateState.UNCHANGED;
		event = new OpCodeEvent(opcode, text);
	}

	@Override
	public void clock(ChessClock clock) {
		state = UpdateState.CLOCK;
		event = new ClockEvent(clock);
	}

	@Override
	public void delay(int offset, int size, int fraction) {
		state = UpdateState.UNCHANGED;
		event = new DelayEvent(size, fraction);
	}	
	
	@Override
	public void busaddress(int offset, int address) {
		state = UpdateState.UNCHANGED;
		event = new BusAddressEvent(address);
	}
	
	@Override
	public void clockState(int offset, int state, int lever, int type) {
		this.state = UpdateState.UNCHANGED;
		event = new ClockStateEvent(state, lever, type);			
	}
	
	@Override
	public void clockAction(int offset, boolean left, int seconds) {
		// A negative time yields an IllegalClockActionEvent and keeps the previous left and
		// seconds.
		if (seconds<0) {
			state = UpdateState.UNCHANGED;
			event = new IllegalClockActionEvent();
		} else {
			this.left = left;
			this.seconds = seconds;
			state = UpdateState.CLOCKACTION;
			// The event side is mirrored when flipped: flipped with left true gives false. The
			// left field keeps the raw value.
			event = new ClockActionEvent(flipped ? !left : left, seconds);
		}
	}

	@Override
	public void begin(int offset) {
		// If the standard start is already on the board, boardChange keeps the current flipped
		// flag instead of setting it to false.
		boardChange(ChessSetup.STANDARD.getBoard(), false);
		event = BoardEvent.BEGIN;
	}

	@Override
	public void rbegin(int offset) {
		boardChange(ChessSetup.STANDARD.getBoard(), true);
		event = BoardEvent.RBEGIN;
	}

	@Override
	public void fourrows(int offset) {
		boolean changed = false;
		
		for(int rank=2; rank<6; rank++) {
			for(int file=0; file<8; file++) {
				Square square = Square.get(rank,file);
				if (getPiece(square)!=null) {
					clear(square);
					changed = true;
				}
			}
		}
	
		if (changed) {
			state = UpdateState.BOARDCHANGE;
			board = null;
			normalize();					
		} else {
			state = UpdateState.UNCHANGED;
		}
		
		// FOURROWS is reported even when nothing was cleared.
		event = EBoardEvent.FOURROWS;
	}

	@Override
	public void empty(int offset) {
		boardChange(Board.EMPTY, flipped);
		event = EBoardEvent.EMPTY;
	}

	@Override
	public void fieldChange(int offset, int square, int piece) {
		// Flipped boards mirror the square, so 0 becomes 63.
		Square s = DGT.getSquare(flipped ? 63-square : square);
		Piece p = DGT.getPiece(piece);

		// Set before the comparison, so an update that changes nothing still reports the field
		// change.
		event = new FieldChangeEvent(s, p);

		Piece current = getPiece(s);
		if (p==current) {
			state = UpdateState.UNCHANGED;
		} else {
			this.square = s;
			if (p==null) {
				clear(s);
			} else {
				set(s, p);
			}
			board = null;
			state = UpdateState.BOARDCHANGE;
			normalize();
		}
	}

	@Override
	public void board(int offset, int nr, boolean flipped) {
		boardChange(ChessSetup.newChess960(nr).getBoard(), flipped);
		event = new BoardEvent(nr, flipped);
	}

	@Override
	public FlipableBoard immutable() {
		if (board==null) {
			board = new DefaultFlipableBoard(this, flipped);
		}
		return board;
	}

	public boolean isWhite() {
		// Applies the same mirroring as the ClockActionEvent side to the stored raw left value.
		return flipped ? !left : left;
	}	
}
