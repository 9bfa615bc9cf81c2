package com.teldador.chess.game;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Pawn;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.teldador.chess.notation.Notation;

import java.io.IOException;
import java.io.Serializable;

/**
 * A move. This is essentially a tuple of (piece, from, to). In addition, it
 * keeps track of auxiliary information (such as promotion pieces) that
 * affects the representation of the move. It does not keep a reference
 * to the position. A board must be supplied to interpret the move.
 */
public abstract class Move implements Board.Change, Serializable {
  private static final long serialVersionUID = 1;

  // FIELDS -------------------------------------------------------------------

  public abstract Square getFrom();

  public abstract Square getTo();

  public abstract Piece getPiece();

  // CONSTRUCTORS -------------------------------------------------------------

  public static Move newInstance(Piece piece, Square from, Square to) {
    // The pawn of the moving piece is passed as a placeholder promotion. It only matters if the
    // move reaches the promotion rank, and setPromotionPiece can replace it there.
    return newInstance(piece, from, to, piece.pawn());
  }

  public static Move newInstance(Piece piece, Square from, Square to,
      Piece promotion) {
    if (piece.isPawn()) {
      Pawn pawn = piece.pawn();
      // The promotion rank is checked first, so a pawn capture onto that rank becomes a
      // PromotionMove and never a PossibleEnpassantMove.
      if (to.rank() == pawn.promotionRank())
        return new PromotionMove(promotion, from, to);
      if (from.file() == to.file()) {
        // Only a straight push from beginRank to openingRank becomes an OpeningMove. Other
        // straight pushes fall through to StandardMove.
        if (from.rank() == pawn.beginRank() && to.rank() == pawn.openingRank())
          return new OpeningMove(pawn, from, to);
      } else {
        Pawn opawn = (Pawn) pawn.opponent();
        // Any diagonal pawn move onto the opponent pawn's en passant rank is classed as possible
        // en passant. The board decides later whether a pawn is actually taken.
        if (to.rank() == opawn.enpassantRank())
          return new PossibleEnpassantMove(pawn, from, to);
      }
    }
    return new StandardMove(piece, from, to);
  }

  // PUBLIC BEHAVIOR ----------------------------------------------------------

  /**
   * Returns the bitmask of potential moves. This would not be just the move
   * square for special cases like castling or edge cases like potential
   * enpassant captures
   */
  public abstract long getMoveMask(Board board);

  /**
   * Returns the enpassant square. By default, this is null, so a move that
   * does create an enpassant opportunity must override.
   */
  public Square getEnpassantSquare() {
    return null;
  }

  /**
   * Checks if the move is legal, i.e. it does not leave the moving side's
   * king in check.
   */
  protected boolean isLegal(Board board) {
    // Legality is judged on the board after the move, checking the moving side's own king.
    return !ChessRules.isCheck(board.apply(this), getPiece().king());
  }

  /**
   * Returns the square that will be captured, if this move succeeded (including
   * enpassant).
   */
  public Square getCaptureSquare(Board board) {
    return null;
  }

  /**
   * Checks if the given square is considered part of the move. While this
   * generally means it is either the from or to square, in some cases it
   * means something more, e.g., the square of the captured pawn in enpassant.
   */
  public boolean isMoveSquare(Board board, Square square) {
    // Squares are compared by identity, as in equals.
    if (square == getFrom() || square == getTo())
      return true;
    return false;
  }

  /**
   * Identifies if this will be a capture. By default, this is when the to
   * square is not empty. This differs from getCaptureSquare in the case of
   * enpassant.
   */
  public boolean isCapture(Board board) {
    if (board.getPiece(getTo()) != null)
      return true;
    return false;
  }

  // OBJECT OVERRIDES ---------------------------------------------------------

  @Override
  public int hashCode() {
    // The promotion piece is left out of the hash. Promotions that differ only in piece share a
    // hash but stay unequal, so the hash still agrees with equals.
    return getFrom().hashCode() ^ getTo().hashCode() ^ getPiece().hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Move) {
      Move that = (Move) o;
      // Everything is compared by identity, including the promotion piece. The concrete move class
      // is not compared.
      if (this.getPromotionPiece() == that.getPromotionPiece()
          && this.getFrom() == that.getFrom()
          && this.getTo() == that.getTo()
          && this.getPiece() == that.getPiece()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String toString() {
    return getFrom().toString() + getTo().toString();
  }

  // INTERNALIZER -------------------------------------------------------------

  public final String toString(Board board, Notation notation) {
    StringBuilder sb = new StringBuilder();
    try {
      // A failing notation leaves whatever text was written before the IOException.
      append(sb, board, notation);
    } catch (IOException e) {
      // nothing
    }

    return sb.toString();
  }

  public abstract void append(Appendable appendable, Board board,
      Notation notation) throws IOException;

  /**
   * Get an explicit promotion piece attached to this move or null.
   */
  public Piece getPromotionPiece() {
    return null;
  }

  /**
   * Set promotion piece that was not explicitly attached to this move or null.
   */
  public Move setPromotionPiece(Piece piece) {
    // Only PromotionMove overrides this. Every other move rejects a promotion piece.
    throw new IllegalArgumentException("Move is not a promotion");
  }

  /**
   * Checks if this move is a promotion.
   */
  public boolean isPromotion() {
    return false;
  }
}
