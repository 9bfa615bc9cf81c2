/*
 * Defines how moves are written and read. A move's append calls one of the four writer methods
 * according to its kind, and subclasses supply the parsing of a single move. A line is split on
 * whitespace, and each token is parsed against the position left by the previous one, so the
 * tokens must be in play order.
 */
package com.teldador.chess.notation;

import com.teldador.chess.core.Board;
import com.teldador.chess.game.CastlingRule;
import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.Move;
import com.teldador.chess.game.Ply;
import com.teldador.chess.game.PossibleEnpassantMove;
import com.teldador.chess.game.PromotionMove;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public abstract class Notation {

  public abstract void castling(Appendable output, Board board,
      CastlingRule rule) throws IOException;

  public abstract void move(Appendable output, Board board, Move move)
      throws IOException;

  public abstract void enpassant(Appendable output, Board board,
      PossibleEnpassantMove move) throws IOException;

  public abstract void promotion(Appendable output, Board board,
      PromotionMove move) throws IOException;

  public abstract Ply parseMove(ChessPosition position, String text);

  public Ply[] parseMoves(ChessPosition position, String text) {
    if (text != null)
      text = text.trim();
    // Null, empty or blank text gives an empty array without calling parseMove.
    if (text == null || text.length() == 0)
      return new Ply[0];
    return parseMoves(position, text.split("\\s+"));
  }

  public Ply[] parseMoves(ChessPosition position, String[] text) {
	List<Ply> moves = new LinkedList<Ply>();

    for (String move : text) {
      Ply found = parseMove(position, move);
      moves.add(found);
      // Each parsed move is applied here, so the next token is parsed in the position that follows
      // it.
      position = position.apply(found.getMove());
    }

    return moves.toArray(new Ply[moves.size()]);
  }

  public String toString(Ply[] plies) {
    StringBuilder sb = new StringBuilder();

    for (Ply ply : plies) {
      // Plies are joined by single spaces.
      if (sb.length() > 0)
        sb.append(' ');
      try {
        // Each ply is written against its own position's board, not a board carried along through
        // the array.
        ply.getMove().append(sb, ply.getPosition().getBoard(), this);
      } catch (IOException e) {
        // nothing
      }
    }
    return sb.toString();
  }

  public String toString(Ply ply) {
    // This goes through Move.toString(Board, Notation), which also drops any IOException and
    // returns what was built.
    return ply.getMove().toString(ply.getPosition().getBoard(), this);
  }

}
