/*
 * Represents a pawn reaching its promotion rank; Move.newInstance builds it whenever a pawn's to
 * square is on that rank. Only the promotion piece is stored, and the moving pawn is derived from
 * it, so the promotion piece's color fixes the moving side. Applying the move empties the from
 * square and puts the promotion piece on the to square. setPromotionPiece returns a new move
 * rather than changing this one.
 */
package com.teldador.chess.game;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.teldador.chess.notation.Notation;

import java.io.IOException;

/**
 * A pawn promotion move.
 */
public class PromotionMove extends AbstractMove {
  private static final long serialVersionUID = 1;

  // FIELDS -------------------------------------------------------------------

  private Piece piece;

  // CONSTRUCTORS -------------------------------------------------------------

  PromotionMove(Piece piece, Square from, Square to) {
    super(from, to);
    this.piece = piece;
  }

  // PUBLIC BEHAVIOR ----------------------------------------------------------

  @Override
  public void append(Appendable appendable, Board board, Notation notation)
      throws IOException {
    notation.promotion(appendable, board, this);
  }

  @Override
  public Piece getPiece() {
    // The moving pawn comes from the promotion piece's pawn(), so the two always share a color.
    return piece.pawn();
  }

  /**
   * Gets explicitly specified promotion piece.
   */
  @Override
  public Piece getPromotionPiece() {
    return piece;
  }

  /**
   * Check PromotionMove, because promotions can only be done to a piece
   * (queen, rook, knight, bishop) of the same color.
   */
  @Override
  public Move setPromotionPiece(Piece piece) {
    // The color check runs first; then kings and pawns are rejected, which leaves a queen, rook,
    // bishop or knight of the same color.
    if (piece.isWhite() != this.piece.isWhite())
      throw new IllegalArgumentException(String.format("Cannot replace promotion move with %s while "
          + "expecting same color piece (%s)", piece, this.piece));
    if (piece.isKing() || piece.isPawn())
      throw new IllegalArgumentException(String.format("Cannot set the promotion piece to %s", piece));
    return new PromotionMove(piece, getFrom(), getTo());
  }

  // MOVE BASE OVERRIDES ------------------------------------------------------

  @Override
  public void apply(Board.Update update) {
    update.setPiece(getFrom(), null);
    update.setPiece(getTo(), piece);
  }

  // PROXY OVERRIDES ----------------------------------------------------------

  @Override
  public String toString() {
    // The from and to squares are followed by the promotion piece's san() text, so two promotions
    // from the same squares print differently.
    return super.toString() + piece.san();
  }

  @Override
  public boolean isPromotion() {
    return true;
  }
}
