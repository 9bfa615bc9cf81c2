/*
 * Describes one castling option of one king and precomputes its squares, FEN letters and a
 * four-square mask. isPossible checks piece placement and empty paths on a board, isLegal checks
 * that no square the king crosses is attacked, and apply moves both pieces. Each rule owns one bit
 * that ChessPosition tests against its castling mask.
 */
package com.teldador.chess.game;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.BoardUtil;
import com.teldador.chess.core.Direction;
import com.teldador.chess.core.King;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Rook;
import com.teldador.chess.core.Square;
import com.teldador.chess.notation.Notation;

import java.io.IOException;

/**
 * Castling happens with a king move. Remember a capture is not possible.
 * Applies one of the following:
 * 
 * 0-0 (Short)
 * 0-0-0 (Long)
 * Chess960
 * 
 *
 */
public class CastlingRule extends Move {
   private static final long serialVersionUID = 1;
   
   /**
    * One bit per side and wing: white long 1, white short 2, black short 4, black long 8, so
    * ALL_CASTLING is 15.
    */
   private static final int BLACK_LONG_CASTLE = 1 << 3;
   private static final int BLACK_SHORT_CASTLE = 1 << 2;
   private static final int BLACK_CASTLING = BLACK_SHORT_CASTLE | BLACK_LONG_CASTLE;
   private static final int WHITE_SHORT_CASTLE = 1 << 1;
   private static final int WHITE_LONG_CASTLE = 1 << 0;
   private static final int WHITE_CASTLING = WHITE_SHORT_CASTLE | WHITE_LONG_CASTLE;
   public static final int ALL_CASTLING = WHITE_CASTLING | BLACK_CASTLING;
      
   private King king;
   private Rook rook;
   private boolean longCastling;
   private int bits;
   private Square fromKing, toKing;
   private Square fromRook, toRook;
   private Square limit;
   private char fen, sfen;
   private boolean standardChessCastling;
   private Direction direction;
   private long mask;
   
   public CastlingRule(King king, boolean longCastling, Square fromKing, Square fromRook, boolean standardChessCastling) {
      this.standardChessCastling = standardChessCastling;
      bits = king.isWhite() ? (longCastling ? WHITE_LONG_CASTLE : WHITE_SHORT_CASTLE) : (longCastling ? BLACK_LONG_CASTLE : BLACK_SHORT_CASTLE);
      this.king = king;
      this.rook = king.rook();
      this.longCastling = longCastling;
      this.fromKing = fromKing;
      this.fromRook = fromRook;
      // Targets are fixed on the king's rank whatever the starting files: long puts the king on c
      // and the rook on d, short the king on g and the rook on f.
      int kingFile = longCastling ? 2 : 6;
      int rookFile = longCastling ? 3 : 5;
      int rank = fromKing.rank();
      if (rank != fromRook.rank())
         throw new IllegalArgumentException("King and Rook are not on the same rank");
      toKing = Square.square(kingFile, rank);
      toRook = Square.square(rookFile, rank);
      // East when the king's file is below its target file, else west, also when the king already
      // stands on its target.
      direction = fromKing.file() < toKing.file() ? Direction.MOVE_E : Direction.MOVE_W;
      fen = longCastling ? 'q' : 'k';
      // The rook's file letter, e.g. a white rook on h1 gives 'H', used in place of k or q when
      // castling is not standard.
      sfen = (char)('a' + fromRook.file());
      if (king.isWhite())
      {
         sfen = Character.toUpperCase(sfen);
         fen = Character.toUpperCase(fen);
      }
      // Since file 2 is below 3 and 6 is above 5, limit always equals toKing.
      limit = Square.square(longCastling ? Math.min(kingFile, rookFile) : Math.max(kingFile, rookFile), rank);
      mask = fromKing.mask() | fromRook.mask() | toKing.mask() | toRook.mask();
   }
   
   /* (non-Javadoc)
    * @see com.teldador.chess.game.Move#getMoveMask(com.teldador.chess.core.Board)
    */
   @Override
   public long getMoveMask(Board board) {
      return mask;
   }

 public boolean isStandardChessCastling() {
      return standardChessCastling;
   }

   @Override
   public boolean isCapture(Board board) {
      return false;
   }

   public boolean isWhite() {
      return king.isWhite();
   }

   public boolean isLongCastling() {
      return longCastling;
   }
   
   public int bits() {
      return bits;
   }

   public char fen() {
      return fen;
   }

   public char sfen() {
      return sfen;
   }

   public Square fromKing() {
      return fromKing;
   }

   public Square toKing() {
      return toKing;
   }

   public Square fromRook() {
      return fromRook;
   }

   public Square toRook() {
      return toRook;
   }

   public King king() {
      return king;
   }

   public Rook rook() {
      return rook;
   }

   /**
    * Checks if the king and rook are in place and the whole trip is devoid of
    * pieces. It does not check the castling rights, because these might get
    * lost later.
    * 
    * @param board
    * @return
    */
   public boolean isPossible(Board board) {
      if (board.getPiece(fromKing) != king)
         return false;
      if (board.getPiece(fromRook) != rook)
         return false;
      if (!direction.empty(board, fromKing, limit))
         return false;
      // Because limit is toKing, this always requires the king's target to be empty.
      if (toKing == limit && board.getPiece(toKing) != null)
         return false;
      if (!rookPathEmpty(board))
         return false;
      return true;
   }

   /**
    * Checks every square from the rook's origin to its target inclusive, skipping both start
    * squares because both pieces leave them; e.g. a1 to d1 requires b1, c1 and d1 empty.
    */
   private boolean rookPathEmpty(Board board) {
      int rank = fromRook.rank();
      int lo = Math.min(fromRook.file(), toRook.file());
      int hi = Math.max(fromRook.file(), toRook.file());
      for (int f = lo; f <= hi; f++) {
         Square s = Square.square(f, rank);
         if (s != fromKing && s != fromRook && board.getPiece(s) != null)
            return false;
      }
      return true;
   }

   protected boolean isLegal(Board board) {
      // Walks from the king's start toward its target via direction.follow and fails at the first
      // square attacked by the other colour, so castling out of, through or into check is refused;
      // e.g. e1 to g1 tests e1, f1 and g1.
      for (Square s = fromKing; !BoardUtil.isUnderAttack(board, s, !king.isWhite()); s = direction.follow(s)) {
         if (s == toKing)
            return true;
      }
      return false;
   }

   @Override
   public void append(Appendable appendable, Board board, Notation notation) throws IOException {
      notation.castling(appendable, board, this);
   }

   @Override
   public Square getFrom() {
      return fromKing;
   }

   @Override
   public Piece getPiece() {
      return king;
   }

   @Override
   public Square getTo() {
      return toKing;
   }


   @Override
   public boolean isMoveSquare(Board board, Square square) {
      if ((square.mask() & mask) != 0)
         return true;
      return false;
   }

   /**
    * Gives this rule's bit only while king and rook both stand on their start squares, else 0.
    */
   public int getCastlingMask(Board board) {
      if ((board.getPiece(fromRook)==rook) && (board.getPiece(fromKing)== king))
         return bits;
      return 0;
   }

   @Override
   public int hashCode() {
      return fromKing.hashCode() ^ toKing.hashCode() ^ king.hashCode();
   }
   
   @Override
   public boolean equals(Object o) {
      if (o instanceof CastlingRule) {
         CastlingRule that = (CastlingRule)o;
         // Squares are shared instances from Square's table, so identity comparison suffices;
         // hashCode uses a subset of these fields, which keeps it consistent with equals.
         if (this.fromKing == that.fromKing && this.toKing == that.toKing && this.fromRook == that.fromRook && this.toRook == that.toRook && this.king == that.king)
            return true;
         return false;
      }
      return false;
   }

   @Override
   public void apply(Board.Update board) {
      // Both start squares are cleared before placing, so when a target equals a start square,
      // e.g. a king on g1 castling short, the placed piece is not erased afterwards.
      board.setPiece(fromKing, null);
      board.setPiece(fromRook, null);
      board.setPiece(toKing, king);
      board.setPiece(toRook, rook);
   }

   public King getKing() {
      return king;
   }

   public Rook getRook() {
      return rook;
   }

}
