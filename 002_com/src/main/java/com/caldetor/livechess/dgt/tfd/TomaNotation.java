/*
 * Writes boards and moves in a compact form over 64 squares, numbered from a8 as 0 to h1 as 63. A
 * move becomes a list of square/character pairs, where '.' empties a square and a FEN letter
 * places a piece there. The pairs are emitted in ascending square order, each square written as
 * its gap from the previous one. A board is written as piece letters and counts of empty squares,
 * with the counts running across rank boundaries. Parsing moves is not supported.
 */
package com.caldetor.livechess.dgt.tfd;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.teldador.chess.game.CastlingRule;
import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.Move;
import com.teldador.chess.game.Ply;
import com.teldador.chess.game.PossibleEnpassantMove;
import com.teldador.chess.game.PromotionMove;
import com.teldador.chess.notation.Notation;

import java.io.IOException;

public class TomaNotation extends Notation {

	public static final TomaNotation DEFAULT = new TomaNotation();

	private TomaNotation() {
	}

	/**
	 * Rank 7 comes first: a8 (file 0, rank 7) is 0, e2 is 52, and h1 (file 7, rank 0) is 63.
	 */
	private int index(Square square) {
		return (7 - square.rank()) * 8 + square.file();
	}

	/**
	 * Emits the lowest of the four squares, then recurses on the other three rebased to that
	 * square, which turns absolute indexes into gaps. Each split assumes the two squares within a
	 * pair differ.
	 */
	private void out(Appendable output, int sq1, char c1, int sq2, char c2,
			int sq3, char c3, int sq4, char c4) throws IOException {
		int h1 = Math.min(sq1, sq2), h2 = Math.min(sq3, sq4);
		if (h1 < h2) {
			if (sq1 < sq2) {
				out(output, sq1, c1);
				out(output, sq2 - sq1 - 1, c2, sq3 - sq1 - 1, c3, sq4 - sq1 - 1, c4);
			} else {
				out(output, sq2, c2);
				out(output, sq1 - sq2 - 1, c1, sq3 - sq2 - 1, c3, sq4 - sq2 - 1,
						c4);
			}
		} else {
			if (sq3 < sq4) {
				out(output, sq3, c3);
				out(output, sq2 - sq3 - 1, c2, sq1 - sq3 - 1, c1, sq4 - sq3 - 1, c4);
			} else {
				out(output, sq4, c4);
				out(output, sq2 - sq4 - 1, c2, sq3 - sq4 - 1, c3, sq1 - sq4 - 1,
						c1);
			}
		}
	}

	private void out(Appendable output, int sq1, char c1, int sq2, char c2,
			int sq3, char c3) throws IOException {
		if (sq1 < sq2 && sq1 < sq3) {
			out(output, sq1, c1);
			out(output, sq2 - sq1 - 1, c2, sq3 - sq1 - 1, c3);
		} else {
			if (sq2 < sq1 && sq2 < sq3) {
				out(output, sq2, c2);
				out(output, sq1 - sq2 - 1, c1, sq3 - sq2 - 1, c3);
			} else {
				out(output, sq3, c3);
				out(output, sq1 - sq3 - 1, c1, sq2 - sq3 - 1, c2);
			}
		}
	}

	/**
	 * For e2-e4 this gets 52 '.' and 36 'P'. Since 36 is lower, it writes "36P", then the rebased
	 * gap 52-36-1=15 with '.', giving "36P15.".
	 */
	private void out(Appendable output, int sq1, char c1, int sq2, char c2)
			throws IOException {
		if (sq1 < sq2) {
			out(output, sq1, c1);
			out(output, sq2 - sq1 - 1, c2);
		} else {
			out(output, sq2, c2);
			out(output, sq1 - sq2 - 1, c1);
		}
	}

	/**
	 * A zero gap is left out, so adjacent squares print their letters back to back.
	 */
	private void out(Appendable output, int sq, char c) throws IOException {
		if (sq > 0)
			output.append(Integer.toString(sq));
		output.append(c);
	}

	@Override
	public void castling(Appendable output, Board board, CastlingRule rule)
			throws IOException {
		// Castling empties the king and rook origins and puts the king and rook letters on their
		// destinations: four pairs.
		out(output, index(rule.fromKing()), '.', index(rule.fromRook()), '.',
				index(rule.toKing()), rule.king().fen(),
				index(rule.toRook()), rule.rook().fen());
	}

	@Override
	public void enpassant(Appendable output, Board board,
			PossibleEnpassantMove m) throws IOException {
		char f = board.getPiece(m.getFrom()).fen();
		// En passant also empties the captured pawn's square, which lies on the destination's file
		// and the origin's rank.
		out(output, index(m.getFrom()), '.', index(m.getTo()), f, index(Square
				.square(m.getTo().file(), m.getFrom().rank())), '.');
	}
	
	@Override
	public void move(Appendable output, Board board, Move m) throws IOException {
		char f = board.getPiece(m.getFrom()).fen();
		out(output, index(m.getFrom()), '.', index(m.getTo()), f);
	}

	@Override
	public void promotion(Appendable output, Board board, PromotionMove m) throws IOException {
		// The destination gets the promoted piece's letter, not the pawn's.
		out(output, index(m.getFrom()), '.', index(m.getTo()), m.getPromotionPiece().fen());
	}

	/**
	 * Writing to a StringBuffer does not raise IOException, so the empty catch only satisfies the
	 * signature.
	 */
	public String ffen(Board board) {
		StringBuffer b = new StringBuffer();
		try { board(b, board); }
		catch(IOException ex) {
			// Ignore
		}
		return b.toString();
	}

	public void board(Appendable output, Board board) throws IOException {
		// g counts consecutive empty squares and is flushed only before a piece or at the end, so
		// an empty board is written as "64".
		int g = 0;
		for(int r = 7; r >= 0; r--) {
			for(int f = 0; f < 8; f++) {
				Piece piece = board.getPiece(Square.square(f, r));
				if(piece == null) {
					g++;
				}
				else {
					if(g != 0) {
						output.append(Integer.toString(g));
						g = 0;
					}
					output.append(piece.fen());
				}
			}
		}
		if(g != 0)
			output.append(Integer.toString(g));
	}

	@Override
	public Ply parseMove(ChessPosition position, String text) {
		throw new UnsupportedOperationException();
	}

	public String toString(Board board) {
		StringBuffer b = new StringBuffer();
		try { board(b, board); }
		catch(IOException ex) {
			// Ignore
		}
		return b.toString();
	}
	
}
