/*
 * Holds a chess position as 64 four-bit cells packed two per byte, plus a 64-bit XOR hash of every
 * occupied square's Piece.hash value. Boards come from a FEN placement string, a Fischer-random
 * number, or another board. Each derived board clones the array and hash, then writes through
 * setPiece, which stores the nibble via BoardOp.set and XORs in the hash change it returns.
 * Queries scan the nibbles to find pieces, walk rays to detect pins, diff two boards and write the
 * placement back out as FEN.
 */
package com.teldador.chess.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Arrays;

public final class Board implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final int size = 8;

    /**
     * Supplies pieces only for the squares whose bits are set in getViewMask; a null piece clears
     * that square.
     */
    public interface View {
        Piece getPiece(Square square);
        long getViewMask();
    }
    /**
     * Given to a Change so it can read and write the new board while it is built, with every write
     * keeping the hash in step.
     */
    public interface Update {
        Piece getPiece(Square square);
        void setPiece(Square square, Piece piece);
    }
    public interface Change {
        void apply(Update board);
    }

    /**
     * One nibble per square, indexed by Square.ordinal: even ordinals use the low nibble and odd
     * ordinals the high one. A value of 0 means empty; any other value is the piece ordinal plus
     * one. The array holds 8 * 8 / 2 = 32 bytes.
     */
    byte[] array;
    transient long hash;

    public Board() {
        array = new byte[size * size / 2];
    }

    public Board(final CharSequence fen) {
        array = new byte[size * size / 2];
        int l = fen.length();
        // r counts down from the top rank and f is the next file to fill, so after a complete rank
        // f equals 8.
        int r = size - 1, f = 0;
        for (int i = 0; i < l; i++) {
            final char c = fen.charAt(i);
            if (c == '/') {
                if (f != size)
                    throw new IllegalArgumentException(String.format("Character '/' is not at end of rank at position %d in '%s'", i, fen));
                f = 0;
                r--;
            } else if (c >= '1' && c <= '8') {
                // A digit skips that many empty files; for example, '3' at file 2 moves f to 5,
                // and any total beyond 8 is rejected.
                f += c - '0';
                if (f > size)
                    throw new IllegalArgumentException(String.format("Invalid size '%c' at position %d in '%s'", c, i, fen));
            } else {
                Piece p = Piece.fen(c);
                setPiece(Square.square(f, r), p);
                f++;
            }
        }
        // Valid input ends on the bottom rank with all eight files filled.
        if (r != 0 || f != size)
            throw new IllegalArgumentException(String.format("Premature end of string in '%s'", fen));
    }

    /**
     * Builds the Fischer-random start for nr in 0..959 by peeling off mixed-radix digits. For 518:
     * 518 % 4 = 2 puts a bishop on file 5, 129 % 4 = 1 puts one on file 2, 32 % 6 = 2 puts the
     * queen on the third free file (3), and 5 puts the knights on files 1 and 6. Rook, king and
     * rook then fill files 0, 4 and 7, so the king always sits between the rooks.
     */
    public Board(int nr) {
        if (nr < 0 || nr >= 960)
            throw new IllegalArgumentException(String.format("Fisher type must be between 0 and 959: %d is illegal", nr));
        array = new byte[size * size / 2];
        Piece[] backrow = new Piece[8];
        int i = nr % 4;
        nr /= 4;
        backrow[i * 2 + 1] = Piece.WhiteBishop;
        i = nr % 4;
        nr /= 4;
        backrow[i * 2] = Piece.WhiteBishop;
        i = nr % 6;
        nr /= 6;
        init(backrow, i, Piece.WhiteQueen);
        init(backrow, knight1[nr], Piece.WhiteKnight);
        init(backrow, knight2[nr], Piece.WhiteKnight);
        init(backrow, 0, Piece.WhiteRook);
        init(backrow, 0, Piece.WhiteKing);
        init(backrow, 0, Piece.WhiteRook);
        for (i = 0; i < 8; i++) {
            setPiece(Square.square(i, 0), backrow[i]);
            setPiece(Square.square(i, 1), Piece.WhitePawn);
            setPiece(Square.square(i, 6), Piece.BlackPawn);
            setPiece(Square.square(i, 7), backrow[i].black());
        }
    }

    Board(final Board board, final Change change) {
        // Cloning before any setPiece leaves the source board untouched, and copying hash lets
        // setPiece update it incrementally.
        array = board.array.clone();
        hash = board.hash;
        change.apply(new Update() {
            @Override
            public Piece getPiece(Square square) {
                return Board.this.getPiece(square);
            }

            @Override
            public void setPiece(Square square, Piece piece) {
                Board.this.setPiece(square, piece);
            }
        });
    }

    Board(final Board board, final View view) {
        array = board.array.clone();
        hash = board.hash;
        for (Square square : Square.squares(view.getViewMask()))
            setPiece(square, view.getPiece(square));
    }

    Board(final Board board, final View view, boolean reverse) {
        array = board.array.clone();
        hash = board.hash;
        for (Square square : Square.squares(view.getViewMask()))
            setPiece(reverse ? square.reverse() : square, view.getPiece(square));
    }

    public Board(final Board board, final Square square, final Piece piece) {
        array = board.array.clone();
        hash = board.hash;
        setPiece(square, piece);
    }

    /**
     * Keeps the given array without copying it, so the hash must already match the contents;
     * reverse ensures this by computing it with BoardOp.hash.
     */
    Board(final byte[] array, final long hash) {
        this.array = array;
        this.hash = hash;
    }

    /**
     * For the last Fischer digit 0..9, knight1 gives the first knight's index among the five free
     * files, and knight2 gives the second knight's index among the four files then left. Together
     * they cover the ten pairs; entries left unset are 0.
     */
    private static int[] knight1 = new int[10];
    private static int[] knight2 = new int[10];
    static {
        knight1[4] = 1; knight2[1] = 1;
        knight1[5] = 1; knight2[2] = 2;
        knight1[6] = 1; knight2[3] = 3;
        knight1[7] = 2; knight2[4] = 1;
        knight1[8] = 2; knight2[5] = 2;
        knight1[9] = 3; knight2[6] = 3;
                        knight2[7] = 2;
                        knight2[8] = 3;
                        knight2[9] = 3;
    }

    /**
     * Puts the piece on the n-th still empty slot, counting from 0, and throws if there are not
     * enough empty slots.
     */
    private static void init(Piece[] backrow, int n, Piece piece) {
        for (int i = 0; i < backrow.length; i++)
            if (backrow[i] == null)
                if (n == 0) {
                    backrow[i] = piece;
                    return;
                } else
                    n--;
        throw new IllegalStateException();
    }

    /**
     * Returns true when the piece on target is pinned to its own king and moving it to square
     * would not keep it on the pin line. The walk from the king must reach target with nothing and
     * not square in between. Beyond target, reaching square, an own piece or the edge means no
     * pin; an enemy that moves along this direction with repeated steps means a pin.
     */
    public boolean isPinned(Square target, Square square) {
        Piece piece = getPiece(target);
        if (piece == null)
            return false;
        // findPiece returns the first matching king, or null when none is on the board.
        King king = piece.king();
        Square throne = findPiece(king);
        if (throne == null)
            return false;
        Direction direction = Direction.direction(throne, target);
        if (direction == null || direction.isJump())
            return false;
        while (throne != null) {
            throne = direction.follow(throne);
            if (throne == null)
                throw new IllegalStateException();
            if (throne == square)
                return false;
            if (throne == target)
                break;
            if (getPiece(throne) != null)
                return false;
        }
        Square s = target;
        while (true) {
            s = direction.follow(s);
            if (s == null)
                return false;
            // Moving further along the line, including capturing the attacker itself, keeps the
            // king covered.
            if (square == s)
                return false;
            Piece enemy = getPiece(s);
            if (enemy != null) {
                if (enemy.isWhite() == piece.isWhite())
                    return false;
                return enemy.movesAlongDirection(direction) && enemy.repeatsDirection();
            }
        }
    }

    public Board apply(Change change) {
        return new Board(this, change);
    }

    public Board apply(View view) {
        return new Board(this, view);
    }

    public Board apply(View view, boolean reverse) {
        return new Board(this, view, reverse);
    }

    public Board apply(final Square square, final Piece piece) {
        return new Board(this, square, piece);
    }

    public Board reverse() {
        // Reversal sends every square to the opposite ordinal, so the hash is recomputed from
        // scratch instead of XOR-updated.
        byte[] rarray = BoardOp.reverse(array);
        return new Board(rarray, BoardOp.hash(rarray));
    }

    @Override
    public final int hashCode() {
        // Keeps only the low 32 bits of the hash.
        return (int) hash;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Board) {
            Board board = (Board) obj;
            // The hash comparison is a quick reject; the arrays decide equality.
            if (hash == board.hash && Arrays.equals(array, board.array))
                return true;
        }
        return false;
    }

    public final Piece getPiece(final Square square) {
        return BoardOp.get(array, square);
    }

    private void setPiece(final Square square, final Piece piece) {
        // BoardOp.set returns the old piece's hash XOR the new piece's hash for this square.
        hash ^= BoardOp.set(array, square, piece);
    }

    public final Square findPiece(Piece piece) {
        // Cells store ordinal + 1 so that zero can mean empty; for ordinal 2 the low-nibble
        // pattern is 3 and the high-nibble pattern is 0x30.
        int evenOrdinal = (piece.ordinal() + 1);
        int oddOrdinal = evenOrdinal << 4;
        int evenMask = (1 << 4) - 1;
        int oddMask = ((1 << 4) - 1) << 4;
        for(int i = 0; i < array.length; i++) {
            // The byte is sign-extended to int, but both masks keep only bits 0..7, so the sign
            // bits never match.
            int mask = array[i];
            if((mask & evenMask) == evenOrdinal) {
                // The low nibble holds the even square, so the first match is the lowest ordinal.
                return Square.square(i * 2);
            } else if((mask & oddMask) == oddOrdinal) {
                return Square.square(i * 2 + 1);
            }
        }
        return null;
    }

    public final long findPieces(Piece piece) {
        int evenOrdinal = (piece.ordinal() + 1);
        int oddOrdinal = evenOrdinal << 4;
        int evenMask = (1 << 4) - 1;
        int oddMask = ((1 << 4) - 1) << 4;
        long retv = 0L;
        for(int i = 0; i < array.length; i++) {
            int mask = array[i];
            if((mask & evenMask) == evenOrdinal) {
                retv |= 1L << (i * 2);
            }
            if((mask & oddMask) == oddOrdinal) {
                retv |= 1L << (i * 2 + 1);
            }
        }
        return retv;
    }

    /**
     * Find the difference of two boards.
     */
    public final long delta(Board board) {
        long retv = 0L;
        for(int i = 0; i < array.length; i++) {
            int xor = (array[i] ^ board.array[i]);
            if((xor & 0xf) != 0)
                retv |= 1L << (i * 2);
            if((xor & 0xf0) != 0)
                retv |= 1L << (i * 2 + 1);
        }
        return retv;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        try {
            append(b, this);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return b.toString();
    }

    public static void append(Appendable b, Board board) throws IOException {
        // Writes the placement from rank 8 down, turning each run of empty squares into one digit;
        // three empties followed by a piece give '3' before its letter.
        for (int r = size - 1; r >= 0; r--) {
            int e = 0;
            if (r != size - 1)
                b.append('/');
            for (int f = 0; f < size; f++) {
                Square s = Square.square(f, r);
                Piece p = board.getPiece(s);
                if (p == null) {
                    e++;
                } else {
                    if (e != 0) {
                        b.append((char) (('0' + e)));
                        e = 0;
                    }
                    b.append(p.fen());
                }
            }
            if (e != 0)
                b.append((char) ('0' + e));
        }
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        // hash is transient, so it is rebuilt from the deserialized array.
        hash = BoardOp.hash(array);
    }
}
