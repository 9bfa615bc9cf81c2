/*
 * Decodes DGT events one at a time from a byte buffer into change objects. Each change holds the
 * buffer offset where its event began, the board after the change and the orientation flag. get
 * reads the event and picks a factory by event type, which builds a square, result, full-board,
 * clock or plain entry change. Callers pass the board and orientation from one change into the
 * next get call, because decoding squares and updating the board depend on both. A START event
 * also reads the field-change and empty-board events after it through DGTUpdate, and leaves the
 * buffer at the first event it does not handle.
 */
package com.caldetor.livechess.dgt.memory;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Chess;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.caldetor.dgt.DGTMode;
import com.caldetor.dgt.DGTSquare;
import com.caldetor.dgt.event.BeginPositionEvent;
import com.caldetor.dgt.event.DGTEvent;
import com.caldetor.dgt.event.EmptyBoardEvent;
import com.caldetor.dgt.event.FieldChangeEvent;
import com.caldetor.dgt.event.PowerUpEvent;
import com.caldetor.dgt.event.TimeChangeEvent;
import com.caldetor.livechess.common.domain.EBoardResult;
import com.caldetor.livechess.dgt.DGTException;

import java.nio.ByteBuffer;

public abstract class DGTChange implements Board.View
{
	/**
	 * Maps a DGT piece code to a piece: code 0 is an empty square, 1 to 12 are pieces, and 13 to
	 * 15 have no piece in this table.
	 */
	private static Piece[]	pieceTable		= new Piece[] { null, Piece.WhitePawn, Piece.WhiteRook, Piece.WhiteKnight,
			Piece.WhiteBishop, Piece.WhiteKing, Piece.WhiteQueen, Piece.BlackPawn, Piece.BlackRook, Piece.BlackKnight,
			Piece.BlackBishop, Piece.BlackKing, Piece.BlackQueen, null, null, null };

	/**
	 * The inverse of pieceTable, indexed by Piece.ordinal(), so every piece ordinal must be below
	 * 12.
	 */
	private static int[]	reversePieceTable	= new int[12];
	static
	{
		for (int x = 0; x < pieceTable.length; x++)
		{
			Piece piece = pieceTable[x];
			if (piece != null)
			{
				reversePieceTable[piece.ordinal()] = x;
			}
		}
	}

	/**
	 * Encodes a square and piece as a field-change event; a null piece becomes code 0, which
	 * piece() decodes back to null.
	 */
	public static FieldChangeEvent change(Square square, Piece piece)
	{
		int file = square.file();
		int rank = square.rank();
		int squareIndex = DGTSquare.ordinal(file, rank);

		int pieceIndex = 0;
		if (piece != null)
		{
			pieceIndex = reversePieceTable[piece.ordinal()];
		}

		return new FieldChangeEvent((byte) squareIndex, (byte) pieceIndex);
	}

	/**
	 * board is the position after this change, position is the byte offset of its event in the
	 * source buffer, and reverse is the orientation in force after it.
	 */
	private Board		board;
	private int			position;
	private boolean		reverse;

	public DGTChange(int position, Board board, boolean reverse)
	{
		this.board = board;
		this.position = position;
		this.reverse = reverse;
	}

	public abstract DGTChangeType getType();

	@Override
	public int hashCode()
	{
		return position;
	}

	public int position()
	{
		return position;
	}

	/**
	 * Two changes are equal when they began at the same buffer offset, whatever their type or
	 * board; hashCode matches this by returning the offset.
	 */
	@Override
	public boolean equals(Object object)
	{
		if (object instanceof DGTChange)
		{
			DGTChange entry = (DGTChange) object;
			return position == entry.position;
		}
		else
		{
			return false;
		}
	}

	@Override
	public Piece getPiece(Square square)
	{
		return board.getPiece(square);
	}

	@Override
	public long getViewMask()
	{
		return 0;
	}

	public final Board getBoard()
	{
		return board;
	}

	@Override
	public String toString()
	{
		return getType().toString();
	}

	public boolean isReverse()
	{
		return reverse;
	}

	public abstract Board apply(Board board);

	/**
	 * The offset is read before decoding so that the change records where its event starts;
	 * decoding moves the buffer past the event.
	 */
	public static DGTChange get(Board board, boolean reverse, ByteBuffer buffer)
	{
		int position = buffer.position();
		DGTEvent event = DGTEvent.getDGTEvent(buffer);

		switch (event.getDGTEventType())
		{
		case FIELDCHANGE:
			return change(position, board, reverse, (FieldChangeEvent) event);
		case BEGIN:
			return begin(position, (BeginPositionEvent) event);
		case EMPTY:
			return empty(position, (EmptyBoardEvent) event, reverse);
		case POWERUP:
			return powerup(position, (PowerUpEvent) event, reverse);
		case START:
			return start(position, reverse, buffer);
		case DOWNLOAD:
			return entry(position, board, DGTChangeType.DOWNLOAD, reverse);
		case END:
			return entry(position, board, DGTChangeType.END, reverse);
		case FOURROWS:
			return entry(position, board, DGTChangeType.FOURROWS, reverse);
		case ILLEGAL:
			return entry(position, board, DGTChangeType.ILLEGAL, reverse);
		case WATCHDOG:
			return entry(position, board, DGTChangeType.WATCHDOG, reverse);
		case TIMECHANGE:
			return time(position, board, reverse, (TimeChangeEvent) event);
		case NOOP:
			return entry(position, board, DGTChangeType.NOOP, reverse);
		case ERRFIELD:
			return entry(position, board, DGTChangeType.ERRFIELD, reverse);
		case ERRTIME:
			return entry(position, board, DGTChangeType.ERRTIME, reverse);
		case OVERFLOW:
			return entry(position, board, DGTChangeType.OVERFLOW, reverse);

		// Any event type not listed above makes this throw a DGTException.
		default:
			throw new DGTException("Unknown eventtype" + event.toString(), null);
		}
	}

	private static DGTChange change(int position, Board board, boolean reverse, FieldChangeEvent event)
	{
		// piece codes 13 to 15 carry a game result instead of a piece
		switch (event.getPiece())
		{
		case 13:
			return new DGTResultChange(position, board, reverse, EBoardResult.DRAW);
		case 14:
			return new DGTResultChange(position, board, reverse, EBoardResult.WHITE_WIN);
		case 15:
			return new DGTResultChange(position, board, reverse, EBoardResult.BLACK_WIN);
		}

		Piece piece = piece(event);
		Square square = square(reverse, event);
		// The decoded piece is applied to the incoming board to give the board after this change.
		board = board.apply(square, piece);

		// If the result equals Chess.BOARD_REVERSE, the board becomes Chess.BOARD_DEFAULT and both
		// the orientation and the square are flipped, so later events decode through the new
		// orientation.
		if (board.equals(Chess.BOARD_REVERSE))
		{
			board = Chess.BOARD_DEFAULT;
			reverse = !reverse;
			square = square.reverse();
		}

		return new DGTSquareChange(position, board, square, reverse);
	}

	private static DGTFullBoardChange begin(int position, BeginPositionEvent event)
	{
		// The orientation comes from the event's mode, not from the caller's flag.
		boolean reverse = event.mode() == DGTMode.REVERSE;
		return new DGTFullBoardChange(position, Chess.BOARD_DEFAULT, DGTChangeType.BEGIN, reverse);
	}

	private static DGTFullBoardChange empty(int position, EmptyBoardEvent event, boolean reverse)
	{
		// Empty and power-up events both reset to the clear board and keep the caller's
		// orientation.
		return new DGTFullBoardChange(position, Chess.BOARD_CLEAR, DGTChangeType.EMPTY, reverse);
	}

	private static DGTFullBoardChange powerup(int position, PowerUpEvent event, boolean reverse)
	{
		return new DGTFullBoardChange(position, Chess.BOARD_CLEAR, DGTChangeType.POWERUP, reverse);
	}

	private static DGTFullBoardChange start(int position, boolean reverse, ByteBuffer buffer)
	{
		// Starts from the clear board and places the pieces from the events that follow START; the
		// buffer is left at the first event DGTUpdate does not take, so the next get call reads
		// it.
		DGTUpdate change = new DGTUpdate(reverse, buffer);
		Board board = Chess.BOARD_CLEAR.apply(change);
		// The same normalisation as in change(), with no square to flip.
		if (board.equals(Chess.BOARD_REVERSE))
		{
			board = Chess.BOARD_DEFAULT;
			reverse = !reverse;
		}

		return new DGTFullBoardChange(position, board, DGTChangeType.START, reverse);
	}

	private static DGTChange time(int position, Board board, boolean reverse, TimeChangeEvent event)
	{
		// The time is stored in whole seconds from event.time().
		return new DGTTimeChangeEntry(position, board, event.left(), event.time().getSeconds(), reverse);
	}

	private static DGTMemoryEntry entry(int position, Board board, DGTChangeType type, boolean reverse)
	{
		return new DGTMemoryEntry(position, board, type, reverse);
	}

	private static Square square(boolean reverse, FieldChangeEvent e)
	{
		int square = e.getSquare();
		// The square code is always decoded in normal mode and then mirrored when reverse is set.
		int file = DGTMode.NORMAL.file(square);
		int rank = DGTMode.NORMAL.rank(square);

		Square retv = Square.square(file, rank);
		if (reverse)
		{
			retv = retv.reverse();
		}

		return retv;
	}

	private static Piece piece(FieldChangeEvent e)
	{
		// e.getPiece() must lie in 0 to 15, the range of pieceTable.
		return pieceTable[e.getPiece()];
	}

	/**
	 * A board change that replays the run of events following a START, reading from the same
	 * buffer and moving its position forward.
	 */
	private static class DGTUpdate implements Board.Change
	{
		private boolean		reverse;
		private ByteBuffer	buffer;

		public DGTUpdate(boolean reverse, ByteBuffer buffer)
		{
			this.reverse = reverse;
			this.buffer = buffer;
		}

		@Override
		public void apply(Board.Update board)
		{
			while (buffer.hasRemaining())
			{
				int position = buffer.position();
				DGTEvent event = DGTEvent.getDGTEvent(buffer);

				switch (event.getDGTEventType())
				{
				case FIELDCHANGE:
					Square square = square(reverse, (FieldChangeEvent) event);
					Piece piece = piece((FieldChangeEvent) event);

					if (piece != null)
					{
						board.setPiece(square, piece);
					}
					else
					{
						// A field change with no piece ends the run; the buffer is rewound to the
						// start of that event so it is decoded again as a change of its own.
						buffer.position(position);
						return;
					}
					break;
				case EMPTY:

					// An empty-board event inside the run clears every square, and the run goes
					// on.
					for (Square x : Square.squares())
					{
						board.setPiece(x, null);
					}
					break;
				// BEGIN and any other event type also end the run, with the buffer rewound the
				// same way.
				case BEGIN:
				default:
					buffer.position(position);
					return;
				}
			}
		}
	}
}
