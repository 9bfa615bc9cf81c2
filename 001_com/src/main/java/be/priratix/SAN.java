/*
 * Converts between moves and short algebraic notation. parse matches castling strings or a regular
 * expression, picks a piece from the letter and the colour to play, and asks that piece to find
 * the move on the board. newInstance works back from a Move, with unique supplying any
 * disambiguation and capture prefix. Promotion and Castle change how the stored action text is
 * printed.
 */
package be.priratix;

import be.priratix.move.Move;
import be.priratix.move.PromotionMove;
import be.priratix.piece.Piece;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SAN {
	/**
	 * Groups: 1 piece letter, 2 everything but piece and promotion, 3 and 4 optional source file
	 * and rank, 5 separator, 6 destination, 7 promotion suffix such as =Q.
	 */
	private static Pattern movePattern = Pattern.compile("^([KQNBR])?(([a-h])?([1-8])?([-x])?([a-h][1-8]))(=[QRBN])?$");

	/**
	 * Parses the short algebraic notation and generates the move
	 */
	public static SAN parse(Position position, String value) {
		return parse(position.getBoard(), position, value);
	}
	public static SAN parse(Board board, GameState position, String value) {
		boolean white = position.getColorToPlay().isWhite();
		// Castling strings are checked literally because the regex can't match them; the side
		// comes from the colour to play.
		if(value.equals("O-O")) {
			return new Castle(board, position.getCastlingMove(Castling.Option.shortCastle(white)),value);
		} else if(value.equals("O-O-O")) {
			return new Castle(board, position.getCastlingMove(Castling.Option.longCastle(white)),value);
		} else {
			Matcher match = movePattern.matcher(value);
			if(!match.matches())
				throw new IllegalArgumentException(String.format("Cannot match '%s' to move",value));
			String fen = match.group(1);
			Piece piece;
			if(fen != null) { 
				// For black the letter is lowercased before lookup, so N becomes n.
				piece = Piece.piece(((white)?fen:fen.toLowerCase()).charAt(0));
			} else {
				piece = white?Piece.WHITEPAWN:Piece.BLACKPAWN;
			}
			Integer f = null;
			Integer r = null;
			if(match.group(3) != null) {
				// 'a' is 97, so file c gives 2.
				f = match.group(3).charAt(0) - 97;
			}
			if(match.group(4) != null) {
				// Ranks count down from the 8th: '3' (51) gives 7 - 51 + 49 = 5.
				r = 7 - match.group(4).charAt(0) + 49;
			}
			// A source file or rank, when given, narrows the candidates; null means no piece fits
			// and leads to the exception below.
			Move retv = piece.findMove(board,Square.parse(match.group(6)),f,r);
			if(retv != null) {
				if(retv.isPromotion()) {
					if(match.group(7) == null)
						throw new IllegalArgumentException(String.format("Move '%s' has no promotion piece", value));
					char p = match.group(7).charAt(1);
					p = white?p:Character.toLowerCase(p);
					// The action is group 2, without the piece letter or =X suffix, because
					// Promotion.toString appends the suffix itself.
					return new Promotion( board, new PromotionMove(retv.getFrom(),retv.getTo(),Piece.piece(p)),match.group(2));
				} else {
					return new SAN( board, retv, match.group(2) );
				}
			} else {
				throw new IllegalArgumentException(String.format("Move '%s' is not understood for %s", value, board));
			}
		}
	}

	public static SAN newInstance(Ply ply) {
		return newInstance(ply.getBoardBefore(), ply.getMove());
	}
	/**
	 * Generates a SAN from the move
	 * @param board the board from where the move will be played
	 * @param move the move to play
	 * @return a SAN
	 */
	public static SAN newInstance( Board board, Move move ) {
		if(move.isCastle()) {
			if(move.isLongCastle()) {
				return new Castle(board, move, "O-O-O");
			} else {
				return new Castle(board, move, "O-O");
			}
		} else {
			String action = unique(board, move) + move.getTo().toString();
			if(move.isPromotion()) {
				return new Promotion( board, move, action );
			} else {
				return new SAN( board, move, action );
			}
		}
	}

	protected Board board;
	protected Move move;
	protected String action;

	protected SAN(Board board, Move move, String action) {
		this.board = board;
		this.move = move;
		this.action = action;
	}

	public Move getMove() {
		return move;
	}

	public String toString() {
		return move.getPiece().getSAN() + action;
	}

	public String toUnicodeString() {
		return move.getPiece().getUnicodeSAN() + action;
	}

	public String getAction() {
		return action;
	}

	public static class Promotion extends SAN {
		public Promotion( Board board, Move move, String action ) {
			super(board, move, action);
		}

		public String toString() {
			return action + '=' + move.getPiece().getSAN();
		}

		public String toUnicodeString() {
			return action + '=' + move.getPiece().getUnicodeSAN();
		}
	}

	public static class Castle extends SAN {
		public Castle(Board board, Move move, String action) {
			super(board, move, action);
		}

		public String toString() {
			return action;
		}

		public String toUnicodeString() {
			return action;
		}
	}

	public static String toString(CheckState state) {
		switch(state) {
		case CHECKMATE: return "#";
		case CHECK: return "+";
		default: return "";
		}
	}

	private static String unique(Board board, Move move) {
		Piece piece = move.getPiece();
		if(piece == null)
			throw new IllegalArgumentException(String.format("Move '%s' has no piece defined",move));
		Square from = move.getFrom();
		Square to = move.getTo();
		int file = from.file();
		StringBuilder b = new StringBuilder();

		// Pawns and promotions need the origin file only on captures, so a pawn on e4 taking d5
		// gets "ex"; a quiet push gets no prefix.
		if(piece.isPawn() || move.isPromotion()) {
			if(move.isCapture()) {
				return b.append( (char)(97 + file) ).append('x').toString();
			} else {
				return "";
			}
		} else {
			// trace lists the squares from which this piece could reach the destination, and a
			// prefix is written only when more than one is returned.
			List<Square> froms = piece.trace( board, to );
			if(froms.size() > 1) {
				int rank = from.rank();
				boolean ar = false;
				boolean af = false;
				int n = 0;
				for(Square f : froms) {
					int r = f.rank();
					int fl = f.file();
					if(fl == file && r != rank) ar = true;
					if(r == rank && fl != file) af = true;
					n++;
				}

				// Example: knights on b1 and f1 both reaching d2 share a rank, so only the file is
				// written (Nbd2); rooks on a1 and a5 reaching a3 share a file, so only the rank is
				// written (R1a3).
				if(n>1) {
					// The file is preferred; the rank is written when another candidate shares this
					// move's source file, and both when another also shares its rank.
					if(af || !ar) {
						b.append( (char)(from.file() + 97) );
					}
					if(ar) {
						// Inverse of the rank parsing: internal rank 7 becomes '1'.
						b.append( (char)(7 - from.rank() + 49) );
					}
				}
			}

			if(move.isCapture()) {
				b.append('x');
			}

			return b.toString();
		}
	}
}
