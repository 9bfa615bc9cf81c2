/*
 * Simulated DGT e-board: edits made with the mouse and keyboard on a drawn board are forwarded to
 * a VirtualDGTEBoard, which turns them into DGT events. The inner Model keeps viewBoard and the
 * e-board in step, because setBoard and setPiece update both before firing a change. A shared
 * CursorState carries the held piece: dragging lifts a piece into it, and dropping or clicking
 * places it.
 */
package com.caldetor.livechess.dgt.virtual;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Chess;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.teldador.chess.game.Move;
import com.teldador.chess.swing.ChessBoard;
import com.teldador.chess.swing.ChessBoardListener;
import com.teldador.chess.swing.ChessBorder;
import com.teldador.chess.swing.arrow.Arrow;
import com.teldador.chess.swing.model.AbstractChessBoardModel;
import com.caldetor.livechess.ui.UIConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class VirtualDGTBoardPanel extends JComponent {

	public class Model extends AbstractChessBoardModel implements CursorState.Listener {

		/**
		 * Registers on the shared cursor, so the model stays reachable until dispose() removes it.
		 */
		public Model() {
			cursor.addListener(this);
		}

		public void dispose() {
			cursor.removeListener(this);
		}

		@Override
		public Board getBoard() {
			return viewBoard;
		}

		@Override
		public Move getMove() {
			return null;
		}

		@Override
		public long getHighlight() {
			return 0;
		}

		@Override
		public Arrow[] getArrows() {
			return Arrow.NONE;
		}

		@Override
		public Piece getChessCursor() {
			return cursor.getPiece();
		}

		public void setBoard(Board board) {
			viewBoard = board;
			eboard.set(board);
			this.fireChessBoardModelChanged();
		}

		public void setChessCursor(Piece p) {
			cursor.setPiece(p);
		}

		@Override
		public void onCursorChange() {
			this.fireChessBoardCursorChanged();
		}

		/**
		 * A null piece empties the square, and the e-board emits a matching removal event.
		 */
		public void setPiece(Square square, Piece piece) {
			viewBoard = viewBoard.apply(square, piece);
			eboard.set(square, piece);
			this.fireChessBoardModelChanged();
		}

		public void requestPromotion(Move move) {
			this.fireRequestPromotionMove(move);
		}

	}

	private static final long serialVersionUID = 1L;

	private VirtualDGTEBoard eboard;

	/**
	 * Starts empty, but the constructor sets the starting position, so the e-board first reports
	 * the difference to that position.
	 */
	private Board viewBoard = Chess.BOARD_CLEAR;

	private ChessBoard board;

	/**
	 * Keys act only while the panel has focus. Space drops the held piece, '1'..'6' roll the piece
	 * kinds as the CursorPanel buttons do, and '=' toggles between an empty board and the starting
	 * position.
	 */
	private KeyListener klistener = new KeyAdapter() {
		@Override
		public void keyTyped(KeyEvent e) {
			switch (e.getKeyChar()) {
			case ' ':
				model.setChessCursor(null);
				break;
			case '1':
				cursor.roll(Piece.WhitePawn);
				break;
			case '2':
				cursor.roll(Piece.WhiteKnight);
				break;
			case '3':
				cursor.roll(Piece.WhiteBishop);
				break;
			case '4':
				cursor.roll(Piece.WhiteRook);
				break;
			case '5':
				cursor.roll(Piece.WhiteQueen);
				break;
			case '6':
				cursor.roll(Piece.WhiteKing);
				break;
			case '=':
				board();
				break;
			}
		}
	};

	private CursorState cursor;

	private Model model;

	public VirtualDGTBoardPanel(VirtualDGTEBoard eboard, CursorState cursor) {
		super();

		this.eboard = eboard;
		this.cursor = cursor;
		model = new Model();

		BorderLayout layout = new BorderLayout();
		setLayout(layout);
		layout.setVgap(5);

		JLabel addressLabel = new JLabel(eboard.getId().toString());
		addressLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.add(addressLabel, BorderLayout.NORTH);

		model.setBoard(Chess.BOARD_DEFAULT);
		board = new ChessBoard(model);
		board.setPreferredSize(new Dimension(250, 250));
		board.setBorder(new ChessBorder(new LineBorder(Color.BLACK)));
		board.addJChessBoardListener(listener);
		board.setChessRenderer(UIConfig.getUiConfig().getChessRenderer());
		this.add(board, BorderLayout.CENTER);

		this.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.addKeyListener(klistener);
		this.setFocusable(true);
	}

	/**
	 * Drops the held piece, then switches an empty board to the starting position and any other
	 * board to empty.
	 */
	void board() {
		model.setChessCursor(null);
		if (model.getBoard().equals(Chess.BOARD_CLEAR)) {
			model.setBoard(Chess.BOARD_DEFAULT);
			return;
		}
		model.setBoard(Chess.BOARD_CLEAR);
	}

	public VirtualDGTEBoard getEBoard() {
		return eboard;
	}

	public void dispose() {
		model.dispose();
	}

	private ChessBoardListener listener = new ChessBoardListener() {

		@Override
		public void onPromotion(Move move) {
			model.setPiece(move.getTo(), move.getPromotionPiece());
		}

		@Override
		public void onHoover(Square square, MouseEvent e) {
			// Hovering takes keyboard focus so the shortcuts work without clicking first; the hand
			// cursor shows over occupied squares only.
			VirtualDGTBoardPanel.this.requestFocusInWindow();
			if (square != null && model.getBoard().getPiece(square) != null) {
				VirtualDGTBoardPanel.this.setCursor(Cursor
						.getPredefinedCursor(Cursor.HAND_CURSOR));
			} else {
				VirtualDGTBoardPanel.this.setCursor(Cursor
						.getDefaultCursor());
			}
		}

		@Override
		public void onDrop(Square from, Square to, MouseEvent e) {
			// The cursor is read before it is cleared. When the drop leaves its origin while
			// nothing is held, or lands off the board, the lifted piece is discarded, because
			// onDrag already emptied its square. A drop onto its own square puts the piece back.
			Piece p = cursor.getPiece();
			model.setChessCursor(null);
			if (from != to) {
				if (p == null || to == null)
					return;
			}
			model.setPiece(to, p);
			if (p != null) {
				// When the placement counts as a promotion, the board asks for the new piece, and
				// onPromotion then overwrites the destination square.
				Move move = Move.newInstance(p, from, to);
				if (move.isPromotion()) {
					model.requestPromotion(move);
				}
			}
		}

		@Override
		public void onDrag(Square from, Square to, MouseEvent e) {
		}

		@Override
		public void onDrag(Square start, MouseEvent e) {
			// Lifts the piece into the cursor and empties its square; a start off the board is
			// ignored.
			if (start == null)
				return;
			Board board = model.getBoard();
			model.setChessCursor(board.getPiece(start));
			model.setPiece(start, null);
		}

		@Override
		public void onClick(Square square, MouseEvent e) {
			if (square == null)
				return;
			// The cursor keeps the piece, so repeated clicks stamp copies of it; with no piece
			// held, a click empties the square.
			model.setPiece(square, cursor.getPiece());
		}

	};
	
	public static void main(String[] args) {
		VirtualDGTSource source = new VirtualDGTSource();
		source.setEnabled(true);
	}

}
