/*
 * Represents a pawn's double step, which Move.newInstance builds for a straight pawn move from the
 * pawn's begin rank to its opening rank. It records the square passed over as the en passant
 * square, and applying it just moves the pawn.
 */
package com.teldador.chess.game;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Pawn;
import com.teldador.chess.core.Square;
import com.teldador.chess.notation.Notation;

import java.io.IOException;

public class OpeningMove extends AbstractMove {
  private static final long serialVersionUID = 1;

  // FIELDS -------------------------------------------------------------------

  private Pawn pawn;
  private Square enpassant;

  // CONSTRUCTORS -------------------------------------------------------------

  OpeningMove(Pawn pawn, Square from, Square to) {
    super(from, to);
    this.pawn = pawn;
    // The en passant square is on the from file, at the pawn's enpassantRank: the square the
    // double step skips.
    this.enpassant = Square.square(from.file(), pawn.enpassantRank());
  }

  // PUBLIC BEHAVIOR ----------------------------------------------------------

  @Override
  public void append(Appendable appendable, Board board, Notation notation)
      throws IOException {
    notation.move(appendable, board, this);
  }

  // MOVE BASE OVERRIDES ------------------------------------------------------

  @Override
  public boolean isCapture(Board board) {
    // Always false, because a straight pawn move cannot take a piece.
    return false;
  }

  @Override
  public Pawn getPiece() {
    return pawn;
  }

  @Override
  public Square getEnpassantSquare() {
    return enpassant;
  }

  @Override
  public void apply(Board.Update update) {
    update.setPiece(getFrom(), null);
    update.setPiece(getTo(), pawn);
  }
}
