package com.teldador.chess.game;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;

import java.io.IOException;
import java.io.Serializable;

/**
 * A snapshot of a game position. apply() returns a new position and leaves this one as it is.
 */
public class ChessPosition implements Serializable {
   private static final long serialVersionUID = 1;

   private ChessRules rules;
   private boolean isWhiteToMove;
   private int nr = 0;
   private Square enpassantSquare;
   private int castlingMask;
   private int halfmove;
   private Board board;
   
   public ChessPosition(ChessRules rules, Board board, boolean isWhiteToMove, int halfmove, int nr, int castlingMask, Square enpassantSquare) {
      this.board = board;
      this.rules = rules;
      this.isWhiteToMove = isWhiteToMove;
      this.enpassantSquare = enpassantSquare;
      this.halfmove = halfmove;
      this.nr = nr;
      this.castlingMask = castlingMask;
   }

   public ChessPosition(ChessPosition position, Move move) {
      // The moving piece must belong to the side to play, otherwise IllegalArgumentException is
      // thrown.
      if (move.getPiece().isWhite() != position.isWhiteToPlay())
         throw new IllegalArgumentException("Move is not of expected colour");
      this.isWhiteToMove = !position.isWhiteToMove;
      this.rules = position.rules;
      this.nr = position.nr + 1;
      // The capture test runs against the board before the move.
      if (move.getPiece().isPawn() || move.isCapture(position.getBoard()))
         this.halfmove = 0;
      else
         this.halfmove = position.halfmove + 1;
      // Any earlier en passant square is dropped; only the new move decides it.
      this.enpassantSquare = move.getEnpassantSquare();
      // Castling rights are only ever cleared here, never restored.
      this.castlingMask = position.castlingMask & ~rules.getCastlingmask(move);
      this.board = position.board.apply(move);
   }

   /**
    * Return the piece placed on a square
    * 
    * @param square
    *           The square to look for.
    * @return The Piece placed on the Square. Or null.
    */
   public Piece getPiece(Square square) {
      return board.getPiece(square);
   }

   /**
    * Applies the given Move to this position. The Move needs to be legal.
    * 
    * @param move
    *           The move to apply. Should be a valid and legal move
    * @return The new position with the move applied.
    */
   public ChessPosition apply(Move move) {
      return new ChessPosition(this, move);
   }

   /**
    * @return The ChessRules currently defined
    */
   public ChessRules getChessRules() {
      return rules;
   }

   /**
    * Get the underlying enpassantsquare. Can be null if no enpassant moves are
    * available.
    * 
    * @return
    */
   public Square getEnpassant() {
      return enpassantSquare;
   }

   /**
    * Returns the nr of moves applied to reach this position. Every move
    * applied increases it by one.
    * 
    * @return The nr of moves played. Starting with 0 for the position that we
    *         should start with.
    */
   public int getMoveNr() {
      return nr;
   }

   /**
    * Return if the side to play is white. That is not necessarily the side that
    * moved. If this is called on a position that we reached we expect the
    * return value to be true for position nr 0, 2,4 etc.
    * 
    * @return True if the side to play is white.
    */
   public boolean isWhiteToPlay() {
      return isWhiteToMove;
   }

   /**
    * Return a Bitmask indicating the castling options. The bitmask is
    * calculated against the current position. Only castling rights for pieces
    * that have not moved are seen as valid.
    * 
    * @return A bitmask containing the possible castling options combined with
    *         ORs. See {@link CastlingRule}.
    */
   public int getCastlingMask() {
      return castlingMask;
   }

   /**
    * This is the number of recent halfmoves without any pawn move or capture.
    * This is the halfmove clock of a FEN string.
    * 
    * <p>
    * The count starts with 0 (the position that we enter th game with) and
    * increases after every reversable move and is reset to 0 on every captures
    * and pawn moves.
    * 
    * @return
    */
   public int getHalfMove() {
      return halfmove;
   }

   /**
    * Castling and en passant are left out of the hash. Equal positions share board and side, so
    * this stays consistent with equals.
    */
   public int hashCode() {
      if (isWhiteToPlay())
         return board.hashCode();
      else
         return ~board.hashCode();
   }

   /**
    * Move number and halfmove clock are excluded, so positions reached by different move orders
    * compare equal. En passant squares are compared by identity, relying on the shared Square
    * instances.
    */
   public boolean equals(Object obj) {
      if (obj instanceof ChessPosition) {
         ChessPosition that = (ChessPosition) obj;
         if (this.getCastlingMask() == that.getCastlingMask() && this.getEnpassant() == that.getEnpassant() && this.isWhiteToPlay() == that.isWhiteToPlay()
               && this.board.equals(that.board))
            return true;
         else
            return false;
      } else
         return false;
   }

   /**
    * This returns a FEN string representing this ChessPosition.
    */
   public String toString() {
      StringBuilder b = new StringBuilder();
      try {
         Board.append(b, board);
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
      b.append(' ');
      if (isWhiteToPlay())
         b.append('w');
      else
         b.append('b');
      b.append(' ');
      boolean standard = getChessRules().isStandardCastling();
      // The call order fixes the FEN letter order: white short, white long, black short, black
      // long, for example "KQkq".
      boolean out = mayCastle(b, true, false, standard);
      out |= mayCastle(b, true, true, standard);
      out |= mayCastle(b, false, false, standard);
      out |= mayCastle(b, false, true, standard);
      if (!out)
         b.append('-');
      b.append(' ');
      if (getEnpassant() != null)
         b.append(getEnpassant().toString());
      else
         b.append('-');
      b.append(' ');
      b.append(getHalfMove());
      b.append(' ');
      // Fullmove number from plies: nr 0 or 1 gives 1, and nr 2 gives 2. This assumes White moved
      // at nr 0.
      b.append((getMoveNr() / 2) + 1);
      return b.toString();
   }

   private boolean mayCastle(StringBuilder b, boolean white, boolean longCastling, boolean standard) {
      CastlingRule castling = getChessRules().getCastling(white, longCastling);
      // A letter is written only if the rule exists and its bit is still set.
      if (castling != null && (castling.bits() & getCastlingMask()) != 0) {
         b.append(standard ? castling.fen() : castling.sfen());
         return true;
      }
      return false;
   }

   public CastlingRule getCastling(boolean longCastling) {
      return getChessRules().getCastling(isWhiteToPlay(), longCastling);
   }

   public Board getBoard() {
      return board;
   }

   public boolean isPossible(Move move) {
      if (move instanceof CastlingRule)
         return ((CastlingRule)move).isPossible(board);
      Piece piece = move.getPiece();
      // An ordinary move needs its piece on the from square and a movement the piece allows. The
      // en passant square is passed as a mask, 0 when there is none.
      if (board.getPiece(move.getFrom()) == piece && piece.isMove(board, move.getFrom(), move.getTo(), enpassantSquare == null ? 0 : enpassantSquare.mask()))
         return true;
      return false;
   }

   public ChessPosition turn() {
      // Same board with the side to move flipped. The move number, halfmove clock, castling rights
      // and en passant square are kept.
      return new ChessPosition(rules, board, !isWhiteToMove, halfmove, nr, castlingMask, enpassantSquare);
   }
}
