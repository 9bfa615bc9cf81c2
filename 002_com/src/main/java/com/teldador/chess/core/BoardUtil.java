/*
 * Builds per-direction attack tables and uses them to find which pieces attack or can reach a
 * square. The static initializer stores, on each Direction, a two-element mask array per color
 * plus their union. Element 0 lists pieces that act from the first square along the direction;
 * element 1 lists those that act from any farther square. attackSquare walks outward from the
 * target and tests only the first occupied square, while attackMask, occupyMask and isUnderAttack
 * repeat this over every direction. Calling any static method here initializes the class first, so
 * the tables are in place.
 */
package com.teldador.chess.core;

public class BoardUtil {
    /**
     * On rank and file rays the king counts only from the adjacent square, while queen and rook
     * count from any distance.
     */
    private static int[] KQR_WHITE = { Piece.WhiteKing.mask() | Piece.WhiteQueen.mask() | Piece.WhiteRook.mask(),
            Piece.WhiteQueen.mask() | Piece.WhiteRook.mask() };
    private static int[] KQB_WHITE = { Piece.WhiteKing.mask() | Piece.WhiteQueen.mask() | Piece.WhiteBishop.mask(),
            Piece.WhiteQueen.mask() | Piece.WhiteBishop.mask() };
    private static int[] PKQB_WHITE = { Piece.WhitePawn.mask() | Piece.WhiteKing.mask() | Piece.WhiteQueen.mask() | Piece.WhiteBishop.mask(),
            Piece.WhiteQueen.mask() | Piece.WhiteBishop.mask() };
    /**
     * Knight directions are single jumps, so element 1 is 0 and the walk stops after one step.
     */
    private static int[] N_WHITE = { Piece.WhiteKnight.mask(), 0 };
    private static int[] KQR_BLACK = { Piece.BlackKing.mask() | Piece.BlackQueen.mask() | Piece.BlackRook.mask(),
            Piece.BlackQueen.mask() | Piece.BlackRook.mask() };
    private static int[] KQB_BLACK = { Piece.BlackKing.mask() | Piece.BlackQueen.mask() | Piece.BlackBishop.mask(),
            Piece.BlackQueen.mask() | Piece.BlackBishop.mask() };
    private static int[] PKQB_BLACK = { Piece.BlackPawn.mask() | Piece.BlackKing.mask() | Piece.BlackQueen.mask() | Piece.BlackBishop.mask(),
            Piece.BlackQueen.mask() | Piece.BlackBishop.mask() };
    private static int[] N_BLACK = { Piece.BlackKnight.mask(), 0 };
    /**
     * Excludes pawns, which reach empty squares differently from how they capture.
     */
    private static int NO_PAWNS = ~(Piece.WhitePawn.mask() | Piece.BlackPawn.mask());
    private static int ALL_PIECES = -1;
    static {
        Direction.MOVE_N.attackWhite = KQR_WHITE;
        Direction.MOVE_S.attackWhite = KQR_WHITE;
        Direction.MOVE_E.attackWhite = KQR_WHITE;
        Direction.MOVE_W.attackWhite = KQR_WHITE;
        Direction.MOVE_NE.attackWhite = KQB_WHITE;
        // Walking southwest or southeast from a square finds a white pawn that captures diagonally
        // forward onto it; black pawns likewise sit on the NE and NW lines.
        Direction.MOVE_SW.attackWhite = PKQB_WHITE;
        Direction.MOVE_SE.attackWhite = PKQB_WHITE;
        Direction.MOVE_NW.attackWhite = KQB_WHITE;
        Direction.MOVE_NNE.attackWhite = N_WHITE;
        Direction.MOVE_SSW.attackWhite = N_WHITE;
        Direction.MOVE_NEE.attackWhite = N_WHITE;
        Direction.MOVE_SWW.attackWhite = N_WHITE;
        Direction.MOVE_SEE.attackWhite = N_WHITE;
        Direction.MOVE_NWW.attackWhite = N_WHITE;
        Direction.MOVE_SSE.attackWhite = N_WHITE;
        Direction.MOVE_NNW.attackWhite = N_WHITE;
        Direction.MOVE_N.attackBlack = KQR_BLACK;
        Direction.MOVE_S.attackBlack = KQR_BLACK;
        Direction.MOVE_E.attackBlack = KQR_BLACK;
        Direction.MOVE_W.attackBlack = KQR_BLACK;
        Direction.MOVE_NE.attackBlack = PKQB_BLACK;
        Direction.MOVE_SW.attackBlack = KQB_BLACK;
        Direction.MOVE_SE.attackBlack = KQB_BLACK;
        Direction.MOVE_NW.attackBlack = PKQB_BLACK;
        Direction.MOVE_NNE.attackBlack = N_BLACK;
        Direction.MOVE_SSW.attackBlack = N_BLACK;
        Direction.MOVE_NEE.attackBlack = N_BLACK;
        Direction.MOVE_SWW.attackBlack = N_BLACK;
        Direction.MOVE_SEE.attackBlack = N_BLACK;
        Direction.MOVE_NWW.attackBlack = N_BLACK;
        Direction.MOVE_SSE.attackBlack = N_BLACK;
        Direction.MOVE_NNW.attackBlack = N_BLACK;
        // attackBoth is filled from both color tables and serves the color-blind attackSquare.
        both(Direction.MOVE_N, KQR_WHITE, KQR_BLACK);
        both(Direction.MOVE_S, KQR_WHITE, KQR_BLACK);
        both(Direction.MOVE_E, KQR_WHITE, KQR_BLACK);
        both(Direction.MOVE_W, KQR_WHITE, KQR_BLACK);
        both(Direction.MOVE_NE, KQB_WHITE, PKQB_BLACK);
        both(Direction.MOVE_SW, PKQB_WHITE, KQB_BLACK);
        both(Direction.MOVE_SE, PKQB_WHITE, KQB_BLACK);
        both(Direction.MOVE_NW, KQB_WHITE, PKQB_BLACK);
        both(Direction.MOVE_NNE, N_WHITE, N_BLACK);
        both(Direction.MOVE_SSW, N_WHITE, N_BLACK);
        both(Direction.MOVE_NEE, N_WHITE, N_BLACK);
        both(Direction.MOVE_SWW, N_WHITE, N_BLACK);
        both(Direction.MOVE_SEE, N_WHITE, N_BLACK);
        both(Direction.MOVE_NWW, N_WHITE, N_BLACK);
        both(Direction.MOVE_SSE, N_WHITE, N_BLACK);
        both(Direction.MOVE_NNW, N_WHITE, N_BLACK);
    }
    private static void both(Direction direction, int[] attackWhite, int[] attackBlack) {
        direction.attackBoth = new int[2];
        direction.attackBoth[0] = attackBlack[0] | attackWhite[0];
        direction.attackBoth[1] = attackBlack[1] | attackWhite[1];
    }
    /**
     * Returns the first occupied square along direction if its piece is of the attacking color
     * (true for white) and allowed both at that distance and by piecemask; otherwise returns null.
     * For example, on MOVE_N a rook two squares away passes element 1, but a king there fails,
     * because element 1 lacks it.
     */
    public static Square attackSquare(Board board, Square square, Direction direction, boolean color, int piecemask) {
        int[] vector = color ? direction.attackWhite : direction.attackBlack;
        int pat1 = vector[1] & piecemask;
        int pat = vector[0]  & piecemask;
        while (true) {
            square = direction.follow(square);
            if (square == null)
                return null;
            Piece p = board.getPiece(square);
            if (p != null) {
                if ((p.mask() & pat) != 0)
                    return square;
                return null;
            }
            // After the first step only long-range pieces count, and a zero pattern, as for knight
            // jumps, ends the walk.
            pat = pat1;
            if (pat == 0)
                return null;
        }
    }

    /**
     * Runs the same walk with attackBoth, so attackers of either color are accepted.
     */
    public static Square attackSquare(Board board, Square square, Direction direction, int piecemask) {
        int[] vector = direction.attackBoth;
        int pat1 = vector[1] & piecemask;
        int pat = vector[0] & piecemask;
        while (true) {
            square = direction.follow(square);
            if (square == null)
                return null;
            Piece p = board.getPiece(square);
            if (p != null) {
                if ((p.mask() & pat) != 0)
                    return square;
                return null;
            }
            pat = pat1;
            if (pat == 0)
                return null;
        }
    }

    /**
     * Sets one bit per direction for the nearest attacker of the given color; pieces standing
     * behind it on the same ray are not reported.
     */
    public static long attackMask(Board board, Square square, boolean color) {
        long retv = 0L;
        for (Direction direction : Direction.directions) {
            Square asquare = BoardUtil.attackSquare(board, square, direction,
                    color, ALL_PIECES);
            if (asquare != null)
                retv |= asquare.mask();
        }
        return retv;
    }

    public static long attackMask(Board board, Square square) {
        long retv = 0L;
        for (Direction direction : Direction.directions) {
            Square asquare = BoardUtil.attackSquare(board, square, direction, ALL_PIECES);
            if (asquare != null)
                retv |= asquare.mask();
        }
        return retv;
    }

    /**
     * Mask of pieces of color white that could end on square. It is empty if the square holds one
     * of their own pieces, and holds the capturers if it holds an enemy. For an empty square it
     * holds the non-pawn pieces that reach it plus the pawn moves from Piece.occupyMask, which
     * takes the en-passant mask into account.
     */
    public static long occupyMask(Board board, Square square, boolean white, long enpassantmask) {
        Piece piece = board.getPiece(square);
        if (piece != null) {
            if (piece.isWhite() == white)
                return 0L;
            return attackMask(board, square, white);
        }
        long retv = 0L;
        for (Direction direction : Direction.directions) {
            Square asquare = BoardUtil.attackSquare(board, square, direction, white, NO_PAWNS);
            if (asquare != null)
                retv |= asquare.mask();
        }
        retv |= (white ? Piece.WhitePawn : Piece.BlackPawn).occupyMask(board, square, enpassantmask);
        return retv;
    }

    /**
     * Color-blind variant: an occupied square yields the attackers of the occupant's opponent, and
     * an empty square yields pieces and pawn moves of both colors.
     */
    public static long occupyMask(Board board, Square square, long enpassantmask) {
        Piece piece = board.getPiece(square);
        if (piece != null) {
            return attackMask(board, square, !piece.isWhite());
        }
        long retv = 0L;
        for (Direction direction : Direction.directions) {
            Square asquare = BoardUtil.attackSquare(board, square, direction, NO_PAWNS);
            if (asquare != null)
                retv |= asquare.mask();
        }
        retv |= Piece.WhitePawn.occupyMask(board, square, enpassantmask);
        retv |= Piece.BlackPawn.occupyMask(board, square, enpassantmask);
        return retv;
    }

    /**
     * Stops at the first direction with an attacker of the given color instead of building a mask.
     */
    public static boolean isUnderAttack(Board board, Square square, boolean color) {
        for (Direction direction : Direction.directions) {
            Square asquare = BoardUtil.attackSquare(board, square, direction,
                    color, ALL_PIECES);
            if (asquare != null)
                return true;

        }
        return false;
    }
}
