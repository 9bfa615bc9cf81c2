/*
 * Builds a Chess960 start position from its number 0 to 959 and decodes a board back to that
 * number. The number is split by mixed radix into odd-file bishop, even-file bishop, queen and
 * knight pair, then rook, king and rook fill the rest of white's back rank. Black mirrors it file
 * by file in opposite colours. Each setup carries castling rules from its king and rook files and
 * a GamePosition built from itself, with white to move.
 */
package be.priratix;

import be.priratix.piece.Piece;

public class Chess960Setup extends ChessSetup {

    /**
     * Maps the indices of the first and second knight among the five files left after bishops and
     * queen to the knight number 0 to 9.
     */
    private static final int[][] KNIGHT = {
            { 0, 0, 1, 2, 3 },
            { 0, 0, 4, 5, 6 },
            { 0, 0, 0, 7, 8 },
            { 0, 0, 0, 0, 9 } };

    //////////////////////////////////////////
    //
    // Serialization/Reconstruction of the 960 indices
    //
    // - nr % 4 places the bishop on the odd files, the next nr % 4 the bishop on the even files
    // - the next nr % 6 places the queen among the free squares
    // - the remaining number 0-9 places the knights (KNIGHT1/KNIGHT2, reversed by KNIGHT)
    // - rook, king and rook fill the remaining squares in that order
    //

    private Castling castle;

    // Free-square indices of the first and second knight for the knight number 0-9
    private static int[] KNIGHT1 = { 0, 0, 0, 0, 1, 1, 1, 2, 2, 3 };
    private static int[] KNIGHT2 = { 0, 1, 2, 3, 1, 2, 3, 2, 3, 3 };

    private int nr;
    private Board board;
    private GamePosition position;

    Chess960Setup(int nr) {
        int[] array = BoardOp.create();
        this.nr = nr;
        Piece[] backrow = new Piece[8];
        // Example for nr 518: 518 % 4 = 2 puts a bishop on file 5, 129 % 4 = 1 puts one on file 2,
        // 32 % 6 = 2 puts the queen on the third free file, 3, and knight number 5 gives files 1
        // and 6, leaving rook 0, king 4, rook 7.
        int i = nr % 4; nr /= 4;
        backrow[i * 2 + 1] = Piece.WHITEBISHOP;
        i = nr % 4; nr /= 4;
        backrow[i * 2] = Piece.WHITEBISHOP;
        i = nr % 6; nr /= 6;
        init(backrow,i,Piece.WHITEQUEEN);
        init(backrow,KNIGHT1[nr],Piece.WHITEKNIGHT);
        init(backrow,KNIGHT2[nr],Piece.WHITEKNIGHT);
        // Rook, king and rook each take the first free file, so the king always sits between the
        // rooks.
        int fileLong = init(backrow,0, Piece.WHITEROOK);
        int fileKing = init(backrow,0,Piece.WHITEKING);
        int fileShort = init(backrow,0, Piece.WHITEROOK);
        for (int file = 0; file < 8; file++) {
            // Black's rank 0 copies white's back rank file by file with opposite colours.
            BoardOp.setPiece(array, 0,file, backrow[file].opponent());
            BoardOp.setPiece(array, 1,file, Piece.BLACKPAWN);
            BoardOp.setPiece(array, 6,file, Piece.WHITEPAWN);
            BoardOp.setPiece(array, 7,file, backrow[file]);
        }
        this.castle = new Castling(fileKing, fileLong,fileShort);
        this.board = new DefaultBoard(array);
        this.position = new GamePosition(this);
    }

    Chess960Setup(int nr, Board board, int fileKing, int fileLong,int fileShort) {
        this.nr = nr;
        this.castle = new Castling(fileKing, fileLong,fileShort);
        this.board = new DefaultBoard(board);
        this.position = new GamePosition(this);
    }

    /**
     * Returns a Chess960Setup, STANDARD for number 518, or a String naming the first problem
     * found. Without deepCheck it only requires each file's back-rank pieces on ranks 0 and 7 to
     * share a class; with deepCheck it also checks colours, full pawn ranks and empty ranks 2 to
     * 5.
     */
    static Object evaluate960(Board board, boolean deepCheck) {
        for (int i=0; i < 8; i++) {
            var black = board.getPiece(Square.get(0,i));
            var white = board.getPiece(Square.get(7,i));
            if (deepCheck) {
                if (black == null || black.isWhite())
                    return String.format("Not a pieces are present in black's starting position %s", board);
                if (white == null || !white.isWhite())
                    return String.format("Not a pieces are present in white's starting position %s", board);
                if (board.getPiece(Square.get(1,i)) != Piece.BLACKPAWN)
                    return String.format("Black is missing pawns in starting position %s", board);
                if (board.getPiece(Square.get(6,i)) != Piece.WHITEPAWN)
                    return String.format("White is missing pawns in starting position %s", board);
                for (int r = 2; r < 6; r++) {
                    if (board.getPiece(Square.get(r,i)) != null)
                        return String.format("Rank c to f are not completely empty in position %s", board);
                }
            }
            if (black == null || white == null || black.getClass() != white.getClass())
                return String.format("Black and white are not equally set up %s", board);
        }

        // n counts the eight back-rank pieces still to find and must reach 0 for the board to be
        // accepted; b0 counts odd files before the bishop, reversing the first nr % 4.
        int b0 = 0; int n = 8;
        for (int i = 1; i < 8; i += 2) {
            if (board.getPiece(Square.get(7,i)) == Piece.WHITEBISHOP) { n--; break; }
            b0++;
        }
        int b1 = 0;
        for (int i = 0; i < 8; i += 2) {
            if (board.getPiece(Square.get(7,i)) == Piece.WHITEBISHOP) { n--; break; }
            b1++;
        }
        // q counts files other than bishops before the queen, reversing nr % 6.
        int q = 0;
        for (int i = 0; i < 8; i++) {
            Piece piece = board.getPiece(Square.get(7,i));
            if (piece != Piece.WHITEBISHOP) {
                if (piece == Piece.WHITEQUEEN) { n--; break; }
                q++;
            }
        }
        // n0 grows with n1 until the first knight, then only n1 grows, so they end as the indices
        // of the two knights among the remaining five files. Standard: R N K N R gives n0 1, n1 3
        // and KNIGHT[1][3] = 5.
        int n0 = 0; int n1 = 0;
        for (int i = 0; i < 8; i++) {
            Piece piece = board.getPiece(Square.get(7,i));
            if (piece != Piece.WHITEBISHOP && piece != Piece.WHITEQUEEN) {
                if (piece == Piece.WHITEKNIGHT) {
                    n--;
                    if (n0 != n1) break;
                    n1++;
                }
                else {
                    if (n0 == n1) n0++;
                    n1++;
                }
            }
        }
        int i = 0;
        int fileLong = 0;
        int fileKing = 0;
        int fileShort = 0;
        for (; i < 8; i++) {
            Piece piece = board.getPiece(Square.get(7,i));
            if (piece == Piece.WHITEROOK) { fileLong = i; n--; break; }
        }
        // Search for the king, starting after the castling rook.
        for (; i < 8; i++) {
            Piece piece = board.getPiece(Square.get(7,i));
            if (piece == Piece.WHITEKING) { fileKing = i; n--; break; }
        }
        // Search for the other castling rook
        for (; i < 8; i++) {
            Piece piece = board.getPiece(Square.get(7,i));
            if (piece == Piece.WHITEROOK) { fileShort = i; n--; break; }
        }
        if (n == 0) {
            // For the standard board, b0 2, b1 1, q 2 and knight 5 give 2 + 4 * (1 + 4 * (2 + 6 *
            // 5)) = 518.
            int nr = b0 + 4 * (b1 + 4 * (q + 6 * KNIGHT[n0][n1]));
            if (nr == 518) return STANDARD;
            return new Chess960Setup(nr, board, fileKing, fileLong, fileShort);
        }
        else return String.format("Not all pieces are present in white's starting position %s",board);
    }

    /**
     * Places the piece on the n-th empty file counting from 0 and returns that file; throws
     * IllegalStateException when too few empty files remain.
     */
    private static int init(Piece[] backrow, int n, Piece piece) {
        for (int i = 0; i < backrow.length; i++) {
            if (backrow[i] == null) {
                if (n == 0) {
                    backrow[i] = piece;
                    return i;
                }
                else n--;
            }
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean isEnpassantSquare(Square square) {
        return false;
    }

    @Override
    public final Castling getCastling() { return castle; }

    @Override
    public GamePosition getPosition() { return position; }

    @Override
    public Board getBoard() { return board; }

    @Override
    public Integer getChess960Nr() { return nr; }

    @Override
    public String toString() { return "BEGIN " + nr; }

    @Override
    public ColorToPlay getColorToPlay() { return ColorToPlay.WHITE; }

}
