package com.caldetor.chess.search;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Chess;
import com.teldador.chess.core.Pawn;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Queen;
import com.teldador.chess.core.Square;
import com.teldador.chess.game.CastlingRule;
import com.teldador.chess.game.ChessRules;
import com.teldador.chess.game.ChessSearchFilter;
import com.teldador.chess.game.Move;

import java.util.LinkedList;
import java.util.List;

/**
 *
 * A class to find a move, or a sequence of moves that results in a given board
 * position.
 * 
 */
public final class MoveReconstruction {

	private ChessRules rules;
	{
		rules = Chess.STANDARD_RULES;
	}

	private List<SearchNode> matches;
	{
		matches = new LinkedList<SearchNode>();
	}

	private Board board;
	private int position;
	private Board from;

	/**
	 * Scratch state filled by clear and set: cs and cp hold up to two vacated squares and their
	 * former pieces, ss and sp hold up to two filled squares and their new pieces. nc and ns count
	 * them. Because this state is per instance, one instance cannot serve two searches at once.
	 */
	private Square cs1, cs2;
	private Square ss1, ss2;
	private Piece cp1, cp2;
	private Piece sp1, sp2;
	private int nc, ns;

	/**
	 * Create a MoveReconstruction instance using the STANDARD RULES.
	 */
	public MoveReconstruction() {
		this.rules = Chess.STANDARD_RULES;
	}

	/**
	 * Create a new move reconstruction instance using the ChessRules
	 * implementation specified.
	 * 
	 * @param rules
	 *            the chess rule instance
	 */
	public MoveReconstruction(ChessRules rules) {
		this.rules = rules;
	}

	/**
	 * Reconstructs the moves needed to reach the specified board position from
	 * the given start node. If no sequence of moves leading to the board
	 * position is found, then an UnknownNode is returned, created from this
	 * MoveReconstruction instance.
	 * 
	 * @param node
	 * @param position
	 * @param view
	 * @return the end node (this is not guaranteed to be the start node even if
	 *         the board position is the same).
	 */
	public SearchNode reconstruct(SearchNode node, int position, Board.View view) {
		// An empty view mask changes nothing, so the node is returned as given.
		if (view.getViewMask() == 0) return node;

		this.position = position;
		this.board = node.getBoard().apply(view);

		// No sequence of moves leads back to the initial board.
		if (board.equals(rules.getBoard()))
		// the starting position cannot be reached by moves
		return new UnknownNode(this, node);

		SearchNode newNode;
		// A step may return a node whose board is not yet the target, such as a speculated one.
		// The loop continues from it until the board matches or the search gives up.
		while (true) {
			// follow the found moves until the target board is reached
			newNode = node.search(this);
			if (newNode == null)
				// no match
				return new UnknownNode(this, node);
			if (newNode.getBoard().equals(board)) return newNode;
			node = newNode;
		}
	}

	final Board board() {
		return board;
	}

	final int position() {
		return position;
	}

	SearchNode search(final GameNode node) {
		// a single move is tried first; otherwise two plies are searched, and
		// only a unique match is accepted.

		final boolean color = node.getPositionAfterMove().isWhiteToPlay();

		// find reads the field rather than a parameter, so it must be set before the call.
		from = node.getBoard();
		Move move = find(color);
		if (move != null) {
			// a single move leads to the board
			return new PositionNode(position, node, move);
		}
		// A cheap square-count test runs before the two-ply enumeration, which builds a node per
		// candidate move.
		boolean possible = isPossible(node.getBoard(), board(), 2, color);

		if (possible) {
			matches.clear();
			// Depth 1 enumerates the first ply and recurses with depth 0 for the reply.
			depth(1, node);
			if (matches.size() == 1) return matches.get(0);
		}

		return null;
	}

	private void depth(int depth, final GameNode previous) {
		Boolean color = previous.getPositionAfterMove().isWhiteToPlay();
		Board pboard = previous.getBoard();

		final boolean findColor = (color == null);

		final Queen queen = color ? Piece.WhiteQueen : Piece.BlackQueen;

		rules.search(pboard, new ChessSearchFilter<Object>() {
			public boolean			castling(CastlingRule castling) 	{ return color == null || color == castling.isWhite(); }
			public long				enpassantmask()						{ return Square.ENPASSANT_MASK; }
			public long				mask()								{ return -1; }
			public boolean			piece(Piece piece)					{ return findColor ? true : color == piece.isWhite(); }
			public Object			result()							{ return null; }
			public void				found(Move move)					{
				// All four promotion pieces are tried; the board comparison decides which one was
				// chosen.
				if (move.getPromotionPiece() != null) {
					match(move.setPromotionPiece(queen));
					match(move.setPromotionPiece(queen.knight()));
					match(move.setPromotionPiece(queen.rook()));
					match(move.setPromotionPiece(queen.bishop()));

				} else {
					match(move);
				}
			}

			private void match(Move move) {
				GameNode node = new SpeculatedPositionNode(MoveReconstruction.this.position, previous, move);
				// A non-matching move is expanded one more ply while depth allows; at depth 0 it
				// is dropped.
				if (!node.getBoard().equals(MoveReconstruction.this.board())) {
					if (depth > 0)
					MoveReconstruction.this.depth(depth - 1, node);

				} else
				MoveReconstruction.this.matches.add(node);
			}

		});
	}

	private Move find() {
		nc = 0;
		ns = 0;

		for (int i = 0; i < 64; i++) {
			Square s = Square.square(i);
			Piece pfrom = from.getPiece(s), pto = board().getPiece(s);
			if (!(pfrom == pto)) {
				if (pto == null) {
					if (clear(s, pfrom)) return null;
				} else if (set(s, pto)) return null;
			}
		}
		return move();
	}

	/**
	 * Only pieces of the given colour are seen, since get hides the others, so a capture shows as
	 * a changed occupant on the target square.
	 */
	private Move find(boolean white) {
		nc = 0;
		ns = 0;

		int balance = 0;

		for (int i = 0; i < 64; i++) {
			Square s = Square.square(i);
			Piece pfrom = get(from, s, white);
			Piece pto = get(board(), s, white);

			if (pto != null && pfrom != pto && pto.isWhite() == white) {
				if (set(s, pto)) return null;
				else balance++;
			}
			if (pfrom != null && pto == null && pfrom.isWhite() == white) {
				if (clear(s, pfrom)) return null;
				else balance--;
			}
		}

		// A nonzero balance means this colour gained or lost a piece, which none of the accepted
		// move shapes produces.
		if (balance != 0) return null;

		return move();
	}

	private Piece get(Board board, Square square, boolean white) {
		Piece retv = board.getPiece(square);

		if (retv == null) return retv;
		if (retv.isWhite() == white) return retv;
		return null;
	}

	/**
	 * One filled and one vacated square is a standard move, one filled and two vacated is en
	 * passant, two and two is castling; anything else gives null.
	 */
	private Move move() {
		if (ns == 0) return null;
		if (ns == 1) {
			switch (nc) {
			case 1:
				return standard();
			case 2:
				return enpassant();
			}
			return null;
		}
		if (nc == 2) { return castle(); }
		return null;
	}

	/**
	 * All four pieces must share a colour, with a king and a rook on each side. The rules must
	 * know the castling and allow it on the board the move starts from.
	 */
	private Move castle() {
		boolean color = cp1.isWhite();
		if (color != cp2.isWhite() || color != sp1.isWhite() || color != sp2.isWhite()) return null;

		Square kfrom, rfrom;
		if (cp1.isKing() && cp2.isRook()) {
			kfrom = cs1;
			rfrom = cs2;
		} else if (cp1.isRook() && cp2.isKing()) {
			kfrom = cs2;
			rfrom = cs1;
		} else
			return null;
		Square kto, rto;

		if (sp1.isKing() && sp2.isRook()) {
			kto = ss1;
			rto = ss2;
		} else if (sp1.isRook() && sp2.isKing()) {
			kto = ss2;
			rto = ss1;
		} else
			return null;

		CastlingRule c = rules.getCastling(kfrom, kto, rfrom, rto);
		if (c != null && c.isPossible(from)) return c;
		return null;
	}

	private Move enpassant() {
		if (!(cp1.isPawn() && cp2.isPawn() && sp1.isPawn() && cp1.isWhite() != cp2.isWhite())) return null;

		// sf: square of the moving pawn, st: its target, sc: the captured pawn
		Square sf, st, sc;
		// The pawn now on the filled square identifies which vacated square held the moving pawn.
		if (sp1 == cp1) {
			sf = cs1;
			st = ss1;
			sc = cs2;
		} else {
			sf = cs2;
			st = ss1;
			sc = cs1;
		}

		Pawn p = sp1.pawn();

		if (sf.rank() != ((Pawn) p.opponent()).openingRank() && st.rank() != ((Pawn) p.opponent()).enpassantRank()) return null;
		// The captured pawn stood on the mover's starting rank and on the target's file.
		if (sf.rank() != sc.rank() || sc.file() != st.file()) return null;

		int d = sf.file() - st.file();
		// The mover must change to an adjacent file, so the difference is exactly 1 or -1.
		if (d != -1 && d != 1) return null;

		if (p.isMove(from, sf, st, Square.ENPASSANT_MASK)) return Move.newInstance(p, sf, st);

		return null;
	}

	private Move standard() {
		// A different piece on the target is accepted only as a same-colour pawn promoting, not to
		// a king, on its promotion rank.
		if (cp1 != sp1) {
			if (!(cp1.isPawn() && cp1.isWhite() == sp1.isWhite()) || sp1.isKing()) return null;
			if (ss1.rank() != cp1.pawn().promotionRank()) return null;
		}
		if (cp1.isMove(from, cs1, ss1, Square.ENPASSANT_MASK)) {
			Move m = Move.newInstance(cp1, cs1, ss1, sp1);
			// A promotion must show a changed piece on the target square.
			if (m.getPromotionPiece() != null && cp1 == sp1) return null;
			return m;
		}
		return null;
	}

	/**
	 * A third vacated square returns true, which callers read as no single move.
	 */
	private boolean clear(Square s, Piece p) {
		switch (nc) {
		case 0:
			cs1 = s;
			cp1 = p;
			break;
		case 1:
			cs2 = s;
			cp2 = p;
			break;
		default:
			return true;
		}
		nc++;
		return false;
	}

	private boolean set(Square s, Piece p) {
		switch (ns) {
		case 0:
			ss1 = s;
			sp1 = p;
			break;
		case 1:
			// Both filled squares must hold pieces of the same colour.
			if (sp1.isWhite() != p.isWhite()) return true;
			ss2 = s;
			sp2 = p;
			break;
		default:
			return true;
		}
		ns++;
		return false;
	}

	/**
	 * Each side gets a budget of plies / 2. A vacated square of a colour lowers its count and
	 * marks that side as having moved; a filled square raises it. For example, with 2 plies: white
	 * vacates 2 and fills 1, black vacates 1 and fills 1. That gives white 0 and black 1, a count
	 * of -1, and is accepted.
	 */
	private boolean isPossible(Board from, Board to, int plies, boolean color) {
		int white = plies / 2;
		int black = plies / 2;

		if ((plies & 1) != 0) if (color)
			black++;
		else
			white++;

		int whiteMax = white, blackMax = black;
		// With fewer than two plies, the side not to move need not change any square.
		boolean whiteOk = color ? false : plies < 2, blackOk = color ? plies < 2 : false;

		for (int i = 0; i < 64; i++) {
			Square s = Square.square(i);
			Piece pfrom = from.getPiece(s);
			Piece pto = to.getPiece(s);
			if (pfrom != pto) {
				if (pfrom != null) {
					if (pfrom.isWhite()) {
						whiteOk = true;
						white--;
					} else {
						blackOk = true;
						black--;
					}
				}
				if (pto != null) if (pto.isWhite())
					white++;
				else
					black++;
			}
		}

		int count = white - whiteMax + black - blackMax;

		return whiteOk && blackOk && count < 0 && white <= whiteMax && black <= blackMax && white >= 0 && black >= 0;

	}

	public ChessRules rules() {
		return rules;
	}

}
