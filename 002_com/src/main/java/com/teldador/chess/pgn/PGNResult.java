package com.teldador.chess.pgn;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Chess;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;

import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum(String.class)
public enum PGNResult {
    @XmlEnumValue("1-0")
    WHITEWIN,
    @XmlEnumValue("1/2-1/2")
    DRAW,
    @XmlEnumValue("0-1")
    BLACKWIN;

    /**
     * The three arrays are indexed in enum declaration order. toString looks up text by ordinal,
     * and parse maps a matching pattern index to result, so reordering the constants means
     * reordering these arrays too.
     */
    private static PGNResult[] result = {WHITEWIN, DRAW, BLACKWIN};
    private static String[] text = {"1-0", "1/2-1/2", "0-1"};
    private static Pattern[] pattern = {
        Pattern.compile("1-0"),
        Pattern.compile("(½-½|1/2-1/2)"),
        Pattern.compile("0-1")
    };
    public String toString() {
        return text[ordinal()];
    }
    public static PGNResult parse(String value) {
        // "*" is the PGN token for an unfinished game and yields null, like a null value.
        if(value == null || value.equals("*")) return null;
        for (int i = 0; i < text.length; i++) {
            // matches() must cover the whole string. DRAW also accepts the "½-½" form, but
            // toString always writes "1/2-1/2".
            if (pattern[i].matcher(value).matches()) return result[i];
        }
        throw new IllegalArgumentException(String.format("Value '%s' is not a valid PGN Result", value));
    }
    /** Derives a result from a board that differs from the start position only in its kings:
     * WHITEWIN if only a white king moved,
     * BLACKWIN if only a black king moved,
     * DRAW if both moved,
     * null otherwise.
     * @param board the board to inspect
     * @return the result, or null
     */
    public static PGNResult isResult(Board board) {
        Board begin = Chess.BOARD_DEFAULT;
        boolean white = false;
        boolean black = false;
        for (int i = 0; i < 64; i++) {
            Square s = Square.square(i);
            Piece beginPiece = begin.getPiece(s);
            Piece boardPiece = board.getPiece(s);
            // Squares that match the start position are skipped.
            if(beginPiece == boardPiece) continue;
            // A non-king piece missing from its start square means this is not a king-only
            // difference, so there is no result.
            if(beginPiece != null && !beginPiece.isKing()) return null; //no normal position 
            // A square that became empty only counts through the king that appears elsewhere.
            if(boardPiece == null) continue;
            if (!boardPiece.isKing()) return null; //no normal position
            if(boardPiece.isWhite()) {
                white = true;
            } else {
                black = true;
            }
        }
        if(white) {
            if(black) return DRAW;
            return WHITEWIN;
        }
        if(black) return BLACKWIN;
        return null;
    }
}
