package com.teldador.chess.core;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A square on the chess board (A1-H8)
 * 
 * 
 */
public final class Square implements Serializable {
   private static final long serialVersionUID = 1;
   
   /**
    * Yields the squares whose bits are set, lowest ordinal first, shifting consumed bits out so
    * hasNext() is true while any bit remains. Example: bits 0b101 yields A1 (ordinal 0) and then
    * C1 (ordinal 2).
    */
   static class SquareIterator implements Iterator<Square> {
      private long bits;
      private int n;
      
      public SquareIterator(long bits) {
         this.bits = bits;
         n = 0;
      }
      
      public boolean hasNext() {
         return bits != 0;
      }

      public Square next() {
         for (;;) {
            if (bits == 0)
               throw new NoSuchElementException();
            boolean bit = (bits & 1) != 0;
            int ordinal = n;
            // Unsigned shift, so a set top bit (H8, ordinal 63) does not sign-extend and refill
            // the word with ones.
            bits >>>= 1;
            n++;
            if (bit) {
               return square(ordinal);
            }
         }
      }

      public void remove() {
         throw new UnsupportedOperationException();
      }
      
   }
   
   static class SquareIteratable implements Iterable<Square> {
      private long bits;
      
      public SquareIteratable(long bits) {
         this.bits = bits;
      }
      
      public Iterator<Square> iterator() {
         return new SquareIterator(bits);
      }
   }
   
   /**
    * -1 has all 64 bits set, so this covers every square. One shared instance is enough because
    * each iterator() call starts a fresh walk.
    */
   static final Iterable<Square> ALLSQUARES = new SquareIteratable(-1);

   public static Iterable<Square> squares() {
      return ALLSQUARES;
   }
   
   public static Iterable<Square> squares(long bits) {
      return new SquareIteratable(bits);
   }

   /**
    * Only ordinal is serialized. readResolve swaps a deserialized copy for the canonical instance,
    * so these fields are never read from the copy.
    */
   private transient long bits;
   private transient int rank;
   private transient int file;
   private byte ordinal;

   private transient String san;
   private transient boolean isWhiteSquare;

   private final static Square[] ordinalToSquare;
   
   
   public static final Square A1;
   public static final Square A2;
   public static final Square A3;
   public static final Square A4;
   public static final Square A5;
   public static final Square A6;
   public static final Square A7;
   public static final Square A8;
   public static final Square B1;
   public static final Square B2;
   public static final Square B3;
   public static final Square B4;
   public static final Square B5;
   public static final Square B6;
   public static final Square B7;
   public static final Square B8;
   public static final Square C1;
   public static final Square C2;
   public static final Square C3;
   public static final Square C4;
   public static final Square C5;
   public static final Square C6;
   public static final Square C7;
   public static final Square C8;
   public static final Square D1;
   public static final Square D2;
   public static final Square D3;
   public static final Square D4;
   public static final Square D5;
   public static final Square D6;
   public static final Square D7;
   public static final Square D8;
   public static final Square E1;
   public static final Square E2;
   public static final Square E3;
   public static final Square E4;
   public static final Square E5;
   public static final Square E6;
   public static final Square E7;
   public static final Square E8;
   public static final Square F1;
   public static final Square F2;
   public static final Square F3;
   public static final Square F4;
   public static final Square F5;
   public static final Square F6;
   public static final Square F7;
   public static final Square F8;
   public static final Square G1;
   public static final Square G2;
   public static final Square G3;
   public static final Square G4;
   public static final Square G5;
   public static final Square G6;
   public static final Square G7;
   public static final Square G8;
   public static final Square H1;
   public static final Square H2;
   public static final Square H3;
   public static final Square H4;
   public static final Square H5;
   public static final Square H6;
   public static final Square H7;
   public static final Square H8;
   

   public static final long ENPASSANT_WHITE_MASK;
   public static final long ENPASSANT_BLACK_MASK;
   public static final long ENPASSANT_MASK;
   
   
   static {
      // The table must be filled before the named constants below, because parse() looks squares
      // up in it.
      ordinalToSquare = new Square[64];
      
      for (int rank = 0; rank < 8; rank++) {
         for (int file = 0; file < 8; file++) {
            Square square = new Square(file, rank);
            ordinalToSquare[square.ordinal] = square;

         }
      }
      A1 = parse("a1");
      A2 = parse("a2");
      A3 = parse("a3");
      A4 = parse("a4");
      A5 = parse("a5");
      A6 = parse("a6");
      A7 = parse("a7");
      A8 = parse("a8");
      B1 = parse("b1");
      B2 = parse("b2");
      B3 = parse("b3");
      B4 = parse("b4");
      B5 = parse("b5");
      B6 = parse("b6");
      B7 = parse("b7");
      B8 = parse("b8");
      C1 = parse("c1");
      C2 = parse("c2");
      C3 = parse("c3");
      C4 = parse("c4");
      C5 = parse("c5");
      C6 = parse("c6");
      C7 = parse("c7");
      C8 = parse("c8");
      D1 = parse("d1");
      D2 = parse("d2");
      D3 = parse("d3");
      D4 = parse("d4");
      D5 = parse("d5");
      D6 = parse("d6");
      D7 = parse("d7");
      D8 = parse("d8");
      E1 = parse("e1");
      E2 = parse("e2");
      E3 = parse("e3");
      E4 = parse("e4");
      E5 = parse("e5");
      E6 = parse("e6");
      E7 = parse("e7");
      E8 = parse("e8");
      F1 = parse("f1");
      F2 = parse("f2");
      F3 = parse("f3");
      F4 = parse("f4");
      F5 = parse("f5");
      F6 = parse("f6");
      F7 = parse("f7");
      F8 = parse("f8");
      G1 = parse("g1");
      G2 = parse("g2");
      G3 = parse("g3");
      G4 = parse("g4");
      G5 = parse("g5");
      G6 = parse("g6");
      G7 = parse("g7");
      G8 = parse("g8");
      H1 = parse("h1");
      H2 = parse("h2");
      H3 = parse("h3");
      H4 = parse("h4");
      H5 = parse("h5");
      H6 = parse("h6");
      H7 = parse("h7");
      H8 = parse("h8");

      // Rank 3 squares, where the en passant target lies after a white pawn double step; rank 6 is
      // the same for Black.
      ENPASSANT_WHITE_MASK = A3.bits | B3.bits | C3.bits | D3.bits | E3.bits | F3.bits | G3.bits | H3.bits;
      ENPASSANT_BLACK_MASK = A6.bits | B6.bits | C6.bits | D6.bits | E6.bits | F6.bits | G6.bits | H6.bits;
      ENPASSANT_MASK = ENPASSANT_WHITE_MASK | ENPASSANT_BLACK_MASK;

   }

   /**
    * Parse a square from a SAN representation. Unlike mostly else the SAN
    * always consists of exactly two characters.
    * 
    * @param value
    * @return Never null
    */
   public static final Square parse(CharSequence value) {
      if (value == null)
         throw new IllegalArgumentException();
      // Only lowercase two-character input passes. "A1" gives file 'A' - 'a' = -32 and is
      // rejected.
      if (value.length() == 2) {
         int file = value.charAt(0) - 'a';
         int rank = value.charAt(1) - '1';
         if (rank < 0 || rank >= 8 || file < 0 || file >= 8)
            throw new IllegalArgumentException("Not a valid square");
         return square(file, rank);
      }
      throw new IllegalArgumentException("Not a valid square");

   }

   /**
    * Returns the shared instance, so squares can be compared with ==.
    */
   public final static Square square(int ordinal) {
      if (ordinal < 0 || ordinal > 63)
         throw new IllegalArgumentException();

      return ordinalToSquare[ordinal];
   }

   /**
    * Find the square
    * 
    * @param file
    *           0-7
    * @param rank
    *           0-7
    * @return The square on the given file and rank or null if no such square.
    */
   public static Square square(int file, int rank) {
      if (file < 0 || file > 7)
         return null;
      if (rank < 0 || rank > 7)
         return null;
      return square((rank << 3) + file);
   }

   private Square(int file, int rank) {
      this.rank = rank;
      this.file = file;
      // Ordinal is rank * 8 + file. Example: e4 is 3 * 8 + 4 = 28, and its mask is 1L << 28.
      this.ordinal = (byte) ( (rank << 3) + file);
      this.bits = 1L << ordinal;
      this.san = new String(new char[] { (char) ('a' + file), (char) ('1' + rank) });
      // An odd file + rank sum marks a light square: A1 (0) is dark, B1 (1) is light.
      this.isWhiteSquare = ( (rank + file) % 2) == 1;
   }

   /**
    * Moves the square by the given Number of squares
    * 
    * @param fileDelta
    *           The delta to move in the East direction, negative is
    *           representing the west direction, 0 is not moving in the east
    *           west direction.
    * @param rankDelta
    *           The delta to move in the north direction, negative is
    *           representing the south direction, 0 is not moving in the north
    *           south direction.
    * @return The new square that is fileDelta squares east and rankDelta from
    *         the current square. Null if off the board in either direction.
    */
   public Square move(int fileDelta, int rankDelta) {
      // Example: from g1, move(1, 2) reaches h3, while move(2, 0) leaves the board and returns
      // null.
      int nfile = file() + fileDelta;
      int nrank = rank() + rankDelta;
      if (nfile < 0 || nfile > 7)
         return null;
      if (nrank < 0 || nrank > 7)
         return null;
      return Square.square(nfile, nrank);
   }

   public boolean white() {
      return isWhiteSquare;
   }

   public long mask() {
      return bits;
   }

   /**
    * Get the ordinal of this square, so for the A1 square it returns 0.
    * 
    * @return
    */
   public int ordinal() {
      return ordinal;
   }

   /**
    * The standard abbriviated description
    * 
    * @return "a1"-"h8"
    */
   public String san() {
      return san;
   }

   /**
    * The rank of the square. A1 -> 0, E1 -> 0, H4 -> 3, H8 -> 7
    * 
    * @return The rank of the square. Number 0-7
    */
   public int rank() {
      return rank;
   }

   /**
    * The file of the square. A1 -> 0, E1 -> 4, H4 -> 7, H8 -> 7
    * 
    * @return The file of the square. Number 0-7
    */
   public int file() {
      return file;
   }

   /**
    * Same as {@link #san()}.
    */
   @Override public String toString() {
      return san;
   }

   /**
    * s must not be null.
    */
   public boolean sameFile(Square s) {
      if (this.file == s.file)
         return true;
      return false;
   }

   public boolean sameRank(Square s) {
      if (this.rank == s.rank)
         return true;
      return false;
   }

   /**
    * Keeps one instance per square after deserialization, which the == comparisons in equals
    * methods rely on.
    */
   protected final Object readResolve() {
      return square(this.ordinal);
   }

   public boolean matches(long bitmap) {
      if ((bits & bitmap) != 0)
         return true;
      return false;
   }

   /**
    * This returns the square at the same place when the board is viewed
    * rotated by 180 degrees
    */
   public Square reverse() {
      // Example: A1 (0) maps to H8 (63), and E2 (12) maps to D7 (51).
      return Square.square(63 - ordinal);
   }

   /**
    * An empty mask gives "" rather than "[]". A1 | C1 gives "[a1,c1]".
    */
   public static String toString(long mask) {
      StringBuffer b = new StringBuffer();
      for (Square s : squares(mask)) {
         if (b.length() == 0)
            b.append('[');
         else
            b.append(',');
         b.append(s);
      }
      if (b.length() != 0)
         b.append(']');
      return b.toString();
   }
}
