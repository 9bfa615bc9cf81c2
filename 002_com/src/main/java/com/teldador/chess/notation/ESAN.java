/*
 * Adds an optional integer time to SAN moves, written as the move text, then '%', then the number.
 * Parsing splits at the first '%', parses the part before it as SAN and wraps that ply with the
 * parsed time. Output adds '%' and the time for any timed ply whose time is non-null.
 */
package com.teldador.chess.notation;

import com.teldador.chess.core.Piece;
import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.DefaultTimedPly;
import com.teldador.chess.game.Ply;
import com.teldador.chess.game.TimedPly;

import java.io.IOException;

public class ESAN extends SAN {
  public static final ESAN DEFAULT = new ESAN();

  // PUBLIC BEHAVIOR ----------------------------------------------------------

  @Override
  public String piece(Piece piece) {
    return piece.san();
  }

  // ESAN BEHAVIOR ------------------------------------------------------------

  @Override
  public Ply parseMove(ChessPosition position, String text) {
    int i = text.indexOf('%');
    if (i < 0) {
      // Without '%', the plain SAN ply is returned unchanged.
      return super.parseMove(position, text);
    } else {
      Ply retv = super.parseMove(position, text.substring(0,i));
      // Integer.parseInt throws NumberFormatException when the text after '%' is empty or not a
      // number; e.g. "e4%" fails.
      return new DefaultTimedPly(
    	retv.getPosition(),
    	retv.getMove(),
        Integer.parseInt(text.substring(i + 1)));
    }
  }

  // NOTATION OVERRIDES -------------------------------------------------------

  @Override
  public String toString(Ply[] plies) {
    StringBuilder sb = new StringBuilder();

    for (Ply ply : plies) {
      if (sb.length() > 0)
        sb.append(' ');
      try {
        ply.getMove().append(sb, ply.getPosition().getBoard(), this);
        // The time is written right after the move with no space, e.g. a move followed by "%30",
        // so parseMove can read it back.
        if (ply instanceof TimedPly) {
          Integer time = ((TimedPly) ply).getTime();
          if (time != null)
            sb.append('%').append(time);
        }
      } catch (IOException e) {
        // nothing
      }
    }
    return sb.toString();

  }

  @Override
  public String toString(Ply ply) {
    StringBuilder sb = new StringBuilder();
    try {
      ply.getMove().append(sb, ply.getPosition().getBoard(), this);
    } catch (IOException e) {
      // nothing
    }
    if (ply instanceof TimedPly) {
      Integer time = ((TimedPly) ply).getTime();
      // A timed ply whose time is null is written like an untimed one.
      if (time != null)
        sb.append('%').append(time);
    }
    return sb.toString();
  }

}
