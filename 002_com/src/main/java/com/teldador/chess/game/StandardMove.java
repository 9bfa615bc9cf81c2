/*
 * Covers every move that Move.newInstance does not route to a pawn special case: non-pawn moves,
 * single pawn steps and ordinary pawn captures. Applying it clears the from square and writes the
 * piece to the to square. This overwrites anything standing there, so a capture needs no separate
 * step.
 */
package com.teldador.chess.game;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.teldador.chess.notation.Notation;

import java.io.IOException;

/**
 * A standard move without special handling. Captures are implied.
 */
public class StandardMove extends AbstractMove {
  private static final long serialVersionUID = 1;

  // FIELDS -------------------------------------------------------------------

  private Piece piece;

  // CONSTRUCTORS -------------------------------------------------------------

  StandardMove(Piece piece, Square from, Square to) {
    super(from, to);
    this.piece = piece;
  }

  // PUBLIC BEHAVIOR ----------------------------------------------------------

  @Override
  public void append(Appendable appendable, Board board, Notation notation)
      throws IOException {
    notation.move(appendable, board, this);
  }

  @Override
  public Piece getPiece() {
    return piece;
  }

  @Override
  public void apply(Board.Update update) {
    update.setPiece(getFrom(), null);
    update.setPiece(getTo(), piece);
  }

}
