/*
 * Works out which move, or pair of moves, turns a node's board into the target board given by
 * board(), and wraps the result in nodes through the abstract factory methods. reconstruct walks
 * forward node by node, and each node's NodeType calls back into search. search first diffs the
 * two boards square by square into at most two cleared and two set squares and reads that pattern
 * as a plain move, promotion, castling or en passant. When no single move fits, it tries every
 * two-ply sequence and accepts only a unique match. The diff helpers share scratch fields that
 * each find call resets, so only one search can run on an instance at a time.
 */
package com.caldetor.chess.search;

import be.priratix.Board;
import be.priratix.Castling;
import be.priratix.ColorToPlay;
import be.priratix.GamePosition;
import be.priratix.Square;
import be.priratix.move.CastlingMove;
import be.priratix.move.EnpassantMove;
import be.priratix.move.Move;
import be.priratix.move.PromotionMove;
import be.priratix.piece.Pawn;
import be.priratix.piece.Piece;

import java.util.LinkedList;
import java.util.List;

public abstract class MoveSearch {

	/**
	 * Supplies the castling rights used to build castling moves and to generate moves during
	 * speculation.
	 */
	private GamePosition position;

	/**
	 * Balance per colour for the latest diff: pieces set minus pieces cleared.
	 */
	private int bw, bb;
	/**
	 * Start board of the current diff; the castling and move checks read it.
	 */
	private Board from;
	/**
	 * The first two cleared (cs, cp) and set (ss, sp) squares and pieces, in board-scan order.
	 */
	private Square cs1, cs2, ss1, ss2;
	private Piece cp1, cp2, sp1, sp2;
	/**
	 * nc and ns count the filled slots and never exceed 2, because a third clear or set aborts the
	 * diff.
	 */
	private int nc, ns;

	public MoveSearch(GamePosition position) {
		this.position = position;
	}

	/**
	 * Each colour gets plies/2 moves, with the odd ply going to black when color is true and to
	 * white otherwise; a piece leaving a changed square lowers its colour's count and marks that
	 * colour as seen, and a piece arriving raises it.
	 */
	private static boolean isPossible(Board from, Board to, int plies, boolean color) {
		// Precompute increment/decrement
		int white = plies / 2, black = plies / 2;
		if ((plies & 1) != 0) {
			if (color) {
				black++;
			} else {
				white++;
			}
		}

		// Track number of pieces and controlling colours.
		int whiteMax = white;
		int blackMax = black;
		// Below two plies one flag starts true: blackOk when color is true, whiteOk otherwise.
		boolean whiteOk = color ? false : plies < 2;
		boolean blackOk = color ? plies < 2 : false;
		for (Square s : Square.ALL) {
			final Piece pfrom = from.getPiece(s);
			final Piece pto = to.getPiece(s);
			if (pfrom == pto) {
				continue;
			}
			if (pfrom != null) {
				if (pfrom.isWhite()) {
					whiteOk = true;
					white--;
				} else {
					blackOk = true;
					black--;
				}
			}
			if (pto != null) {
				if (pto.isWhite()) {
					white++;
				} else {
					black++;
				}
			}
		}

		// count is the net change in pieces. Example with plies 2 and white to play, so both
		// budgets are 1: white e4 takes d5, then a black knight goes g8 to f6; the counts end at
		// white 1, black 0 and count -1, so the test passes.
		int count = white - whiteMax + black - blackMax;
		if (whiteOk && blackOk && count < 0 && white <= whiteMax && black <= blackMax && white >= 0 && black >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Searches forward from reference, each result becoming the new reference, until its board
	 * equals board(). When a search yields nothing, unknown gets the last reference.
	 */
	public Node reconstruct(Node reference) {
		// An exact match returns the reference itself, with no new node.
		if (board().equals(reference.getBoard())) {
			return reference;
		}
		while (true) {
			// The node's type chooses where the search starts, which may be an earlier node.
			final Node newNode = reference.getType().search(reference, this);
			if (newNode == null) {
				break;
			}
			if (newNode.getBoard().equalsBoard(board())) {
				return newNode;
			}
			reference = newNode;
		}
		// The search stopped short of the target, so the last node reached is handed to unknown.
		return unknown(reference);
	}

	/**
	 * Returns null when neither one move nor a unique two-ply sequence is found.
	 */
	Node search(Node node) {
		final ColorToPlay color = node.getColorToPlay();
		// Try a single move
		final Move move = color.isUndefined() ? find(node.getBoard()) : find(node.getBoard(), color.isWhite());
		if (move != null) {
			return move(node, move);
		}
		// Try two moves search (speculation)
		final Board to = board();
		// With a known colour, the two-ply search runs only if isPossible accepts the boards.
		final boolean possible = color.isUndefined() || isPossible(node.getBoard(), to, 2, color.isWhite());
		if (possible) {
			final List<Node> matches = new LinkedList<>();
			// depth 1 covers two plies: each move, then each reply on boards that don't yet match.
			depth(matches, 1, node);
			// Several matches are ambiguous and give null, the same as none.
			if (matches.size() == 1) {
				return matches.get(0);
			}
		}
		return null;
	}

	/**
	 * Only the pieces of the side to play move, and promotions are tried as queens only.
	 */
	private void depth(List<Node> matches, int depth, Node previous) {
		final Board pboard = previous.getBoard();
		// Determine color to play
		final ColorToPlay color = previous.getColorToPlay();
		pboard.stream(position.getCastling()).piece(side -> color.isColorToPlay(side)).forEach(move -> {
			// Handle promotion
			if (move.isPromotion()) {
				match(matches, previous, depth, move, Piece.WHITEQUEEN, Piece.BLACKQUEEN);
			} else {
				match(matches, previous, depth, move);
			}
		});
	}

	private void match(List<Node> matches, Node previous, int depth, Move move, Piece white, Piece black) {
		match(matches, previous, depth, new PromotionMove(move.getFrom(), move.getTo(), move.getPiece().isWhite() ? white : black));
	}

	private void match(List<Node> matches, Node previous, int depth, Move move) {
		final Node node = speculate(previous, move);
		if (node.getBoard().equalsBoard(board())) {
			matches.add(node);
		} else if (depth > 0) {
			depth(matches, depth - 1, node);
		}
	}

	/*
	 * Both color to play
	 */
	private Move find(Board from) {
		// Any set or clear returning true means the change is too large for one move.
		final Board to = board();
		this.from = from;
		nc = 0;
		ns = 0;
		bw = 0;
		bb = 0;
		for (Square s : Square.ALL) {
			final Piece pfrom = from.getPiece(s);
			final Piece pto = to.getPiece(s);
			if (pfrom == pto) {
				continue;
			}
			if (pfrom == null) {
				if (set(s, pto)) {
					return null;
				}
			} else {
				// On a capture's target only the new piece is recorded, as in the search below.
				if ((pto == null || pto.isWhite() == pfrom.isWhite()) && clear(s, pfrom)) {
					return null;
				}
				if (pto != null && set(s, pto)) {
					return null;
				}
			}
		}
		return move();
	}

	/*
	 * Side to play already known
	 */
	private Move find(Board from, boolean white) {
		// Only the mover's pieces are recorded, so a captured enemy piece leaves no cleared
		// square.
		final Board to = board();
		this.from = from;
		nc = 0;
		ns = 0;
		bw = 0;
		bb = 0;
		for (Square s : Square.ALL) {
			final Piece pfrom = from.getPiece(s);
			final Piece pto = to.getPiece(s);
			if (pfrom == pto) {
				continue;
			}
			if (pfrom == null) {
				if (pto.isWhite() == white && set(s, pto)) {
					return null;
				}
			} else {
				if (pfrom.isWhite() == white && clear(s, pfrom)) {
					return null;
				}
				if (pto != null && pto.isWhite() == white && set(s, pto)) {
					return null;
				}
			}
		}
		// The mover's set and cleared counts must be equal; for example, one clear and one set
		// leave bw at 0.
		if (white) {
			if (bw != 0 || bb > 1) {
				return null;
			} else {
				return move();
			}
		} else {
			if (bb != 0 || bw > 1) {
				return null;
			} else {
				return move();
			}
		}
	}

	/**
	 * A third clear aborts; each clear lowers its colour's balance.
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
		if (p.isWhite()) {
			bw--;
		} else {
			bb--;
		}
		nc++;
		return false;
	}

	/**
	 * A second set piece must share the first one's colour, since one move places pieces of only
	 * one side.
	 */
	private boolean set(Square s, Piece p) {
		switch (ns) {
		case 0:
			ss1 = s;
			sp1 = p;
			break;
		case 1:
			if (sp1.isWhite() != p.isWhite()) {
				return true;
			}
			ss2 = s;
			sp2 = p;
			break;
		default:
			return true;
		}
		if (p.isWhite()) {
			bw++;
		} else {
			bb++;
		}
		ns++;
		return false;
	}

	/**
	 * One set with one clear is a plain move or a single-piece castling view, one set with two
	 * clears is en passant, and two sets with two clears are castling.
	 */
	private Move move() {
		if (ns == 0) {
			return null;
		} else if (ns == 1) {
			switch (nc) {
			case 1: {
				Move retv = standard();
				if (retv == null) {
					retv = castle1();
				}
				return retv;
			}
			case 2:
				return enpassant();
			default:
				return null;
			}
		} else if (nc == 2) {
			return castle2();
		} else {
			return null;
		}
	}

	/**
	 * Handles a diff where only the king or only the rook seems to move, trying long castling
	 * first; the move must pass isPossible on the start board.
	 */
	private Move castle1() {
		if (!cp1.isRook() && !cp1.isKing()) {
			return null;
		}
		final boolean color = cp1.isWhite();
		CastlingMove retv = castle(color, true);
		if (retv == null) {
			retv = castle(color, false);
		}
		if (retv != null && retv.isPossible(from)) {
			return retv;
		} else {
			return null;
		}
	}

	/**
	 * The single cleared/set pair must follow the king's or the rook's path, and the other piece
	 * must still stand on its start square.
	 */
	private CastlingMove castle(boolean white, boolean longCastle) {
		CastlingMove move = position.getCastling().getCastlingMove(Castling.Option.getInstance(white, longCastle));
		if (move == null) {
			return null;
		}
		if (cs1 == move.getFrom()) {
			if (ss1 != move.getTo()) {
				return null;
			}
			if (!cp1.isKing() || cp1.isWhite() != white) {
				return null;
			}
			final Piece piece = from.getPiece(move.getRookFrom());
			if (piece == null || !piece.isRook() || piece.isWhite() != white) {
				return null;
			}
			return move;
		} else if (cs1 == move.getRookFrom()) {
			if (ss1 != move.getRookTo()) {
				return null;
			}
			if (!cp1.isRook() || cp1.isWhite() != white) {
				return null;
			}
			final Piece piece = from.getPiece(move.getFrom());
			if (piece == null || !piece.isKing() || piece.isWhite() != white) {
				return null;
			}
			return move;
		} else {
			return null;
		}
	}

	/**
	 * Needs one colour, one king and one rook among both the cleared and the set pieces, all on
	 * one rank.
	 */
	private Move castle2() {
		final boolean color = cp1.isWhite();
		if (color != cp2.isWhite() || color != sp1.isWhite() || color != sp2.isWhite()) {
			return null;
		}

		Square kfrom, rfrom;
		if (cp1.isKing() && cp2.isRook()) {
			kfrom = cs1;
			rfrom = cs2;
		} else if (cp1.isRook() && cp2.isKing()) {
			kfrom = cs2;
			rfrom = cs1;
		} else {
			return null;
		}

		Square kto, rto;
		if (sp1.isKing() && sp2.isRook()) {
			kto = ss1;
			rto = ss2;
		} else if (sp1.isRook() && sp2.isKing()) {
			kto = ss2;
			rto = ss1;
		} else {
			return null;
		}

		if (kfrom.rank() != rfrom.rank() || kfrom.rank() != kto.rank() || kfrom.rank() != rto.rank()) {
			return null;
		} else {
			return castle(color, kfrom, kto, rfrom, rto);
		}
	}

	private CastlingMove castle(boolean white, Square kfrom, Square kto, Square rfrom, Square rto) {
		// Example: rook a1 and king e1 give long castling.
		boolean longCastle = rfrom.file() < kfrom.file();
		CastlingMove c = position.getCastling().getCastlingMove(Castling.Option.getInstance(white, longCastle));
		if (c == null) {
			return null;
		}
		// All four squares must equal those of the castling move.
		if (c.getFrom() != kfrom || c.getTo() != kto || c.getRookFrom() != rfrom || c.getRookTo() != rto) {
			return null;
		}
		return c.isPossible(from) ? c : null;
	}

	/**
	 * Two cleared pawns of opposite colours; the one identical to the set pawn is the mover, and
	 * the other is captured.
	 */
	private Move enpassant() {
		if (!cp1.isPawn() || !cp2.isPawn() || !sp1.isPawn() || cp1.isWhite() == cp2.isWhite()) {
			return null;
		}
		final Square sf, st, sc; // From, to, capture
		if (sp1 == cp1) {
			sf = cs1;
			st = ss1;
			sc = cs2;
		} else {
			sf = cs2;
			st = ss1;
			sc = cs1;
		}
		final Pawn p = sp1.pawn();
		// The move is rejected only when both rank tests fail.
		if (sf.rank() != p.opponent().openingRank() && st.rank() != p.opponent().enpassantRank()) {
			return null;
		}
		// Example: a pawn going e5 to d6 and capturing on d5 passes both checks and gives d = 1.
		if (sf.rank() != sc.rank() || sc.file() != st.file()) {
			return null;
		}
		final int d = sf.file() - st.file();
		if (d != -1 && d != 1) {
			return null;
		}
		return new EnpassantMove(sf, st, p);
	}

	/**
	 * When the pieces differ, only a same-colour pawn that starts on its promotionRank() and
	 * becomes a non-king piece is accepted.
	 */
	private Move standard() { // From cp1 to sp1
		if (cp1 != sp1) {
			if (!cp1.isPawn() || cp1.isWhite() != sp1.isWhite() || sp1.isKing()) {
				return null;
			}
			if (cs1.rank() != cp1.pawn().promotionRank()) {
				return null;
			}
		}
		// A null result sends move() on to castle1.
		Move move = cp1.findMove(from, cs1, ss1);
		if (move != null && move.isPromotion()) {
			if (sp1 == cp1) { // Pawn reached promotion square without changing
				return null;
			}
			// The promotion piece is the one seen on the target board.
			return new PromotionMove(cs1, ss1, sp1);
		}
		return move;
	}

	/**
	 * Target board that every diff and candidate is compared with.
	 */
	protected abstract Board board();

	/**
	 * Called by reconstruct with the last node reached.
	 */
	protected abstract Node unknown(Node node);

	/**
	 * Builds the node for a move found by the single-move diff.
	 */
	protected abstract Node move(Node node, Move move);

	/**
	 * Builds a candidate node during speculation; its board is compared with board().
	 */
	protected abstract Node speculate(Node node, Move move);
}
