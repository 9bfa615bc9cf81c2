/*
 * Converts chess moves to and from standard algebraic notation. Writing goes through write, which
 * prints the piece spelling from the abstract piece method, any disambiguator from appendFrom, a
 * capture mark and the target square; promotions then add "=" and the promoted piece. Parsing
 * tries movePattern, then castlePattern, finds the source square with findFrom on the current
 * board, and builds a DefaultPly. Every runtime failure during parsing reaches the caller as an
 * IllegalArgumentException naming the input text. The two instances differ only in how a piece is
 * spelled.
 */
package com.teldador.chess.notation;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Pawn;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.teldador.chess.game.CastlingRule;
import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.DefaultPly;
import com.teldador.chess.game.Move;
import com.teldador.chess.game.Ply;
import com.teldador.chess.game.PossibleEnpassantMove;
import com.teldador.chess.game.PromotionMove;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Standard algebraic notation SAN.
 */
public abstract class SAN extends Notation {
    
    /**
     * Spells each piece with Piece.san().
     */
    public static final SAN DEFAULT = new SAN() {

        @Override
        public String piece(Piece piece) {
            return piece.san();
        }
    };
    
    /**
     * Spells pieces as Unicode chess symbols; pawns print nothing, so pawn moves keep the plain
     * "e4" or "exd5" form.
     */
    public static final SAN UNICODE = new SAN() {

        @Override
        public String piece(Piece piece) {
            if (piece.isPawn()) {
                return "";
            }

            return Character.toString(piece.unicode());
        }
    };
    

    @Override
    public void castling(Appendable output, Board board, CastlingRule rule) throws IOException {
        // Only the rule's kind picks the string; the board is not consulted.
        if (rule.isLongCastling()) {
            output.append("O-O-O");
        } else {
            output.append("O-O");
        }
    }

    @Override
    public void enpassant(Appendable output, Board board, PossibleEnpassantMove move) throws IOException {
        // The capture flag is forced on because the en passant target square is empty, so a board
        // lookup there would report no capture.
        write(output, board, move.getFrom(), move.getTo(), true);
    }

    @Override
    public void move(Appendable output, Board board, Move move)  throws IOException {
        // A move counts as a capture when its target is occupied, so board must be the position
        // before the move.
        write(output, board, move.getFrom(), move.getTo(), board.getPiece(move.getTo()) != null);
    }

    @Override
    public void promotion(Appendable output, Board board, PromotionMove move) throws IOException {
        write(output, board, move.getFrom(), move.getTo(), board.getPiece(move.getTo()) != null);
        // For example, a pawn reaching e8 prints "e8=" followed by the spelling of the promotion
        // piece.
        output.append('=');
        output.append(piece(move.getPromotionPiece()));
    }

    /**
     * Returns the spelling written before a move's squares and after "=" in promotions.
     */
    public abstract String piece(Piece piece);

    @Override
    public Ply parseMove(ChessPosition position, String text) {
        // Null or empty text yields null rather than an exception, so callers must handle that
        // result themselves.
        if (text == null || text.length() == 0) {
            return null;
        }
        
        try {
            // Groups: 1 piece letter, 2 and 3 optional source file and rank, 4 an unused capture
            // or dash mark, 5 and 6 the target square, 7 the "=X" promotion. Trailing ?, !, +, #
            // and X marks are accepted and dropped. For "Nbd7", group 2 is "b" and group 3 is
            // absent.
            Matcher matcher = movePattern.matcher(text);
            Board board = position.getBoard();

            if (matcher.matches()) {

                // With no piece letter the move is a pawn move of the side to play, because the
                // helper returns null for an empty group.
                Piece piece = piece(position.isWhiteToPlay(), matcher.group(1));
                if (piece == null) {
                    if (position.isWhiteToPlay()) {
                        piece = Piece.WhitePawn;
                    } else {
                        piece = Piece.BlackPawn;
                    }
                }
                
                // Absent groups become char 0, which findFrom and the match helpers read as "not
                // given".
                char fromFile = character(matcher.group(2));
                char fromRank = character(matcher.group(3));
                char toFile = character(matcher.group(5));
                char toRank = character(matcher.group(6));
                // The group includes the "=", but the helper reads only the last character, so
                // "=Q" maps to a queen.
                Piece promotion = piece(position.isWhiteToPlay(), matcher.group(7));

                // Characters become zero-based indexes: 'e' and '4' give file 4, rank 3.
                Square toSquare = Square.square(toFile-'a', toRank-'1');
                Square fromSquare = findFrom(board, piece, fromRank, fromFile, toSquare);

                if (promotion != null) {
                    if (piece.isPawn()) {
                        return new DefaultPly(position, Move.newInstance(piece, fromSquare, toSquare, promotion));
                    } else {
                        throw new IllegalArgumentException("Can not promote a piece that is not a pawn: " + text);
                    }
                } else {
                    return new DefaultPly(position, Move.newInstance(piece, fromSquare, toSquare));
                }
            } else {
                matcher = castlePattern.matcher(text);
                if (matcher.matches()) {
                    // Group 1 is the extra "-O", so it is present only for "O-O-O".
                    boolean longCastling = matcher.group(1) != null;
                    CastlingRule rule = position.getCastling(longCastling);
                    
                    // Castling rights are checked here, so an unavailable castle throws instead of
                    // returning a ply.
                    if (rule != null && rule.isPossible(board)) {
                        return new DefaultPly(position, rule);
                    }

                    throw new IllegalArgumentException("Can not castle (" + text + ") in this position: " + position);
                } else {
                    throw new IllegalArgumentException("Illegal format for a move: " + text);
                }
            }
        } catch (RuntimeException ex) {
            // This also wraps the IllegalArgumentExceptions thrown above, so callers see one
            // exception type that carries the input text, with the original as cause.
            throw new IllegalArgumentException("Exception while parsing '" + text + "'", ex);
        }
    }

    private void write(Appendable output, Board board, Square from, Square to, boolean capture) throws IOException {
        // The moving piece is read from the source square, so board must show the position before
        // the move.
        Piece piece = board.getPiece(from);

        output.append(piece(piece));

        boolean out = appendFrom(board, piece, from, to, output);

        if (capture) {
            // A pawn capture without a disambiguator still needs its source file: a pawn on e4
            // taking on d5 writes "exd5". If appendFrom already wrote the file, it is not written
            // twice.
            if (!out && piece.isPawn()) {
                output.append((char) (from.file() + 'a'));
            }

            output.append('x');
        }

        output.append(to.toString());
    }

    /**
     * Writes the minimal disambiguator for a move from one of several pieces of the same kind that
     * reach to. The file is preferred, the rank is written if another candidate shares from's
     * file, and both are written if neither alone is enough. Returns whether anything was written.
     */
    private static boolean appendFrom(Board board, Piece piece, Square from, Square to, Appendable output) throws IOException {
        int rank = from.rank();
        int file = from.file();
        boolean appendRank = false;
        boolean appendFile = false;
        int found = 0;
        // Candidates are squares holding this piece that reach to. Zero hits is treated as an
        // illegal move, so the mover itself counts among them and a single hit means no ambiguity.
        long mask = piece.occupyMask(board, to, Square.ENPASSANT_MASK);

        for (Square square : Square.squares(mask)) {
            // Knights on b1 and d1 both reaching c3, moving from b1: d1 shares the rank, so
            // appendFile is set and the result is "Nbc3". Rooks on a1 and a5 reaching a3 share the
            // file, which gives "R1a3".
            appendFile |= square.file() != file && square.rank() == rank;
            appendRank |= square.file() == file && square.rank() != rank;
            ++found;
        }

        if (found == 0) {
            throw new IllegalArgumentException("Illegal move of " + piece + " from '" + from + " to " + to + "' on " + board.toString());
        }

        if (found == 1) {
            return false;
        }

        // When every other candidate differs in both file and rank, neither flag is set and the
        // file alone is written.
        if (appendFile || !appendRank) {
            output.append((char) (from.file() + 'a'));
        }

        if (appendRank) {
            output.append((char) (from.rank() + '1'));
        }

        return true;
    }

    /**
     * Maps the last character to a piece of the given colour, so both "N" and "=N" work; empty
     * input or an unknown letter gives null.
     */
    private static Piece piece(boolean white, String piece) {
        if (piece == null || piece.length() == 0) {
            return null;
        }

        switch (piece.charAt(piece.length() - 1)) {
            case 'K':
                if (white) {
                    return Piece.WhiteKing;
                } else {
                    return Piece.BlackKing;
                }
            case 'B':
                if (white) {
                    return Piece.WhiteBishop;
                } else {
                    return Piece.BlackBishop;
                }
            case 'N':
                if (white) {
                    return Piece.WhiteKnight;
                } else {
                    return Piece.BlackKnight;
                }
            case 'R':
                if (white) {
                    return Piece.WhiteRook;
                } else {
                    return Piece.BlackRook;
                }
            case 'Q':
                if (white) {
                    return Piece.WhiteQueen;
                } else {
                    return Piece.BlackQueen;
                }
            case 'P':
                if (white) {
                    return Piece.WhitePawn;
                } else {
                    return Piece.BlackPawn;
                }
            default:
                return null;
        }
    }

    /**
     * Turns an optional one-character regex group into that char, or 0 when the group is absent.
     */
    private static char character(String value) {
        if (value != null && value.length() == 1) {
            return value.charAt(0);
        } else {
            return 0;
        }
    }

    private static Square findFrom(Board board, Piece piece, char fromRank, char fromFile, Square to) {
        // With both file and rank given, the square is returned without checking that the piece
        // stands on it.
        if (fromRank != 0 && fromFile != 0) {
            return Square.square(fromFile-'a', fromRank-'1');
        }

        if (!piece.isPawn()) {
            Square pmatch = null;
            // Squares from which this piece reaches to; the file or rank hint filters them below.
            long mask = piece.occupyMask(board, to, Square.ENPASSANT_MASK);

            long found = 0;
            int n = 0;

            for (Square s : Square.squares(mask)) {
                if (match(s, fromRank, fromFile)) {
                    // Matching squares are also gathered as a bitmask, so they can be walked again
                    // if the hint did not settle the choice.
                    found |= s.mask();
                    pmatch = s;
                    ++n;
                }
            }

            if (n == 1) {
                return pmatch;
            }

            // With several candidates left, the first for which board.isPinned(s, to) is false is
            // chosen. If none qualifies, control falls through to the exception.
            for (Square s : Square.squares(found)) {
                if (!board.isPinned(s, to)) {
                    return s;
                }
            }

        } else {
            // A pawn is sought one rank behind the target: below it for White, above it for Black.
            // The file comes from the hint for captures such as "exd5", otherwise from the target.
            int fRank = to.rank() + (piece.isWhite() ? -1 : 1);
            int fFile = (fromFile != 0) ? (fromFile - 'a') : to.file();
            Square from = Square.square(fFile, fRank);
            // Square.square gives null for coordinates off the board, for example a White pawn
            // target on the first rank.
            if (from == null) {
                throw new IllegalArgumentException("Bad rank(" + fRank + ") or file(" + fFile + ")");
            }

            // A straight advance onto the pawn's openingRank with an empty square behind it is
            // treated as a two-square advance from beginRank.
            if (board.getPiece(from) == null && fFile == to.file() && piece.pawn().openingRank() == to.rank()) {
                from = Square.square(from.file(), piece.pawn().beginRank());
            }

            if (board.getPiece(from) == piece) {
                // A straight advance is accepted only onto an empty square.
                if (from.file() == to.file()) {
                    if (board.getPiece(to) == null) {
                        return from;
                    }
                } else {
                    Piece opponent = board.getPiece(to);
                    // A diagonal move is accepted when an enemy piece stands on the target.
                    if (opponent != null && opponent.isWhite() != piece.isWhite()) {
                        return from;
                    } else {
                        // Otherwise it is accepted as en passant when the pawn stands on the
                        // opponent pawn's openingRank and an opponent pawn sits beside it on the
                        // target file.
                        Pawn ep = piece.opponent().pawn();
                        if (from.rank() == ep.openingRank() && board.getPiece(Square.square(to.file(), from.rank())) == ep) {
                            return from;
                        }
                    }
                }
                // Anything not settled above is left to the piece's own move test.
                if (piece.isMove(board, from, to, Square.ENPASSANT_MASK)) {
                    return from;
                }
            }
        }

        throw new IllegalArgumentException("Can not locate source square: " + board.toString() + " for " + piece + " from file '" + fromFile + "' rank '" + fromRank + "' square " + to);
    }

    /**
     * A candidate matches when it agrees with each given hint; a 0 hint matches any rank or file.
     */
    private static boolean match(Square s, char fromRank, char fromFile) {
        return matchRank(s, fromRank) && matchFile(s, fromFile);
    }

    private static boolean matchRank(Square s, char rank) {
        if (rank == 0) {
            return true;
        }

        if (s.rank() == (rank - '1')) {
            return true;
        }

        return false;
    }

    private static boolean matchFile(Square s, char file) {
        if (file == 0) {
            return true;
        }

        if (s.file() == (file - 'a')) {
            return true;
        }

        return false;
    }

    /**
     * matches() must cover the whole text, so "e4+" and "Qxh7#" parse but "e4 " with a trailing
     * space does not.
     */
    private static Pattern movePattern = Pattern.compile("([KQBNR]?)([a-h])?([1-8])?([x-])?([a-h])([1-8])(=[QBNR])?[\\?!\\+#X]*");
    private static Pattern castlePattern = Pattern.compile("O-O(-O)?[\\?!\\+#X]*");
}
