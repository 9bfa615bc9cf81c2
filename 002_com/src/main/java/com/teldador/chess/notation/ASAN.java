/*
 * Extends SAN output by adding '+' or '#' after a written move when the move leaves the opponent's
 * king in check or mate. Each override first writes the base notation, then applies the move or
 * castling to the board and checks the resulting position. The two shared instances differ only in
 * piece symbols: SAN letters, or Unicode glyphs with pawns written as empty text.
 */
package com.teldador.chess.notation;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.BoardUtil;
import com.teldador.chess.core.King;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.teldador.chess.game.CastlingRule;
import com.teldador.chess.game.ChessRules;
import com.teldador.chess.game.Move;
import com.teldador.chess.game.PossibleEnpassantMove;
import com.teldador.chess.game.PromotionMove;

import java.io.IOException;

public abstract class ASAN extends SAN {

  public static final ASAN DEFAULT = new ASAN() {
    @Override
    public String piece(Piece piece) {
      return piece.san();
    }
  };

  public static final ASAN UNICODE = new ASAN() {
    @Override
    public String piece(Piece piece) {
      if (piece.isPawn())
        return "";
      return Character.toString(piece.unicode());
    }
  };

  // PRIVATE BEHAVIOR ---------------------------------------------------------

  private void annotate(Appendable output, Board board, King king)
      throws IOException {
    // The king passed in belongs to the mover; taking its opponent gives the king that may now be
    // in check.
    king = (King) king.opponent();
    Square square = board.findPiece(king);
    // If the opponent has no king on the board, nothing is appended.
    if (square == null)
      return;
    // The attacking side is the color opposite the checked king, which is the mover.
    boolean check = BoardUtil.isUnderAttack(board, square, !king.isWhite());
    if (check) {
      if (ChessRules.isMate(board, king.isWhite())) {
        output.append('#');
      } else {
        output.append('+');
      }
    }
  }

  // NOTATION OVERRIDES -------------------------------------------------------

  @Override
  public void castling(Appendable output, Board board, CastlingRule rule)
      throws IOException {
    super.castling(output, board, rule);
    // For castling, the mover's king comes from the rule; the other overrides take it from the
    // piece on the from square.
    annotate(output, board.apply(rule), rule.getKing());
  }

  @Override
  public void enpassant(Appendable output, Board board,
      PossibleEnpassantMove move) throws IOException {
    super.enpassant(output, board, move);
    // The king is taken from the board before the move, because on the applied board the from
    // square is empty.
    annotate(
        output,
        board.apply(move),
        board.getPiece(move.getFrom()).king());
  }

  @Override
  public void move(Appendable output, Board board, Move move)
      throws IOException {
    super.move(output, board, move);
    annotate(
        output,
        board.apply(move),
        board.getPiece(move.getFrom()).king());
  }

  @Override
  public void promotion(Appendable output, Board board, PromotionMove move)
      throws IOException {
    super.promotion(output, board, move);
    annotate(
        output,
        board.apply(move),
        board.getPiece(move.getFrom()).king());
  }

}
