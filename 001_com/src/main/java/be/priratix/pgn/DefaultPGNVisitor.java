/*
 * Implements every PGNVisitor callback as a no-op, with beginVariation answering false.
 * GameNode.output swaps it in to swallow a variation when the real visitor's beginVariation
 * returns true.
 */
package be.priratix.pgn;

public class DefaultPGNVisitor implements PGNVisitor {
    @Override
    public void tag(String key, String value) {

    }

    @Override
    public void movetext() {

    }

    @Override
    public void result(String result) {

    }

    @Override
    public void movenr(int nr, boolean white) {

    }

    @Override
    public void move(String text, String annotation) {

    }

    @Override
    public void comment(Comment text) {

    }

    @Override
    public void lineComment(String text) {

    }

    @Override
    public void escape(String text) {

    }

    /**
     * Answers false, so variations nested inside a swallowed one are also routed here and
     * discarded.
     */
    @Override
    public boolean beginVariation() {
        return false;
    }

    @Override
    public void endVariation() {

    }

    public boolean nullmove() {
        return false;
    }
}
