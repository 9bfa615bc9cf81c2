/*
 * Models a diagonal pawn move onto the rank where the opponent pawn's en passant square lies.
 * Move.newInstance builds it for diagonal pawn moves that are not promotions. Whether it really
 * takes en passant is decided against the given board on each call: the to square must be empty
 * and the capture square must hold the opponent pawn. That same test drives the notation choice,
 * the move squares and the board update, so they stay consistent with each other.
 */
package com.teldador.chess.game;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Pawn;
import com.teldador.chess.core.Square;
import com.teldador.chess.notation.Notation;

import java.io.IOException;

/**
 * A possible enpassant move; this is a diagonal pawn move onto the en passant
 * square which may or may not capture a pawn en passant.
 */
public class PossibleEnpassantMove extends AbstractMove {
  private static final long serialVersionUID = 1;

  // FIELDS -------------------------------------------------------------------

  private Pawn pawn;
  private Square capture;

  // CONSTRUCTORS -------------------------------------------------------------

  PossibleEnpassantMove(Pawn pawn, Square from, Square to) {
    super(from, to);
    this.pawn = pawn;
    // The pawn taken en passant sits beside the from square, on the to file and the from rank;
    // e.g. from e5 to d6 gives d5.
    this.capture = Square.square(to.file(), from.rank());
  }

  // PUBLIC BEHAVIOR ----------------------------------------------------------

  @Override
  public void append(Appendable appendable, Board board, Notation notation)
      throws IOException {
    if (board.getPiece(getTo()) == null
        && board.getPiece(capture) == pawn.opponent()) {
      notation.enpassant(appendable, board, this);
    } else {
      notation.move(appendable, board, this);
    }
  }

  // MOVE BASE OVERRIDES ------------------------------------------------------

  @Override
  public long getMoveMask(Board board) {
    long retv = super.getMoveMask(board);
    // The capture square is added whenever the to square is empty, even if no opponent pawn stands
    // there.
    if (board.getPiece(getTo()) == null)
      retv |= capture.mask();
    return retv;
  }

  @Override
  public boolean isMoveSquare(Board board, Square square) {
    if (square == this.capture) {
      if (board.getPiece(getTo()) == null
          && board.getPiece(capture) == pawn.opponent())
        return true;
      return false;
    }
    return super.isMoveSquare(board, square);
  }

  @Override
  public Pawn getPiece() {
    return pawn;
  }

  @Override
  public void apply(Board.Update update) {
    // This test must run before the from and to writes, because writing the pawn to the to square
    // would make it non-empty.
    if (update.getPiece(getTo()) == null
        && update.getPiece(capture) == pawn.opponent()) {
      update.setPiece(capture, null);
    }
    update.setPiece(getFrom(), null);
    update.setPiece(getTo(), pawn);
  }

  @Override
  public Square getCaptureSquare(Board board) {
    Square retv = super.getCaptureSquare(board);
    // The side square is used only when the inherited lookup gives null and that square holds the
    // opponent pawn; the to square is not checked here.
    if (retv == null && board.getPiece(capture) == pawn.opponent()) {
      return capture;
    }
    return retv;
  }

}
