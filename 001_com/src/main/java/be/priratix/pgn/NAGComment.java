/*
 * A numeric annotation glyph comment, written as '$' followed by its number; for example, 14 gives
 * $14.
 */
package be.priratix.pgn;

public class NAGComment implements Comment {
    private int nag;

    public NAGComment(int nag) {
        this.nag = nag;
    }

    @Override
    public String toPGN() {
        return '$' + Integer.toString(nag);
    }

    public String toString() {
        return toPGN();
    }
}
