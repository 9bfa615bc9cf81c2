/*
 * Base for moves defined by one origin and one target square; subclasses give the piece.
 */
package com.teldador.chess.game;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;

public abstract class AbstractMove extends Move {
   private static final long serialVersionUID = 1;
   private Square from, to;
   
   @Override
   public abstract Piece getPiece();

   AbstractMove(Square from, Square to) {
      this.from = from;
      this.to = to;
   }

   @Override
   public final Square getFrom() {
      return from;
   }

   @Override
   public final Square getTo() {
      return to;
   }

   @Override
   public Square getCaptureSquare(Board board) {
      // Reports the target as the captured square only when the given board has a piece there.
      if (board.getPiece(to) != null)
         return to;
      return null;
   }


   /* (non-Javadoc)
    * @see com.teldador.chess.game.Move#getMoveMask(com.teldador.chess.core.Board)
    */
   @Override
   public long getMoveMask(Board board) {
      // Two bits, e.g. e2-e4 sets bits 12 and 28.
      return from.mask() | to.mask();
   }
   

}
