/*
 * Callbacks for a game's parts in PGN order. GameNode.output treats a true from beginVariation as
 * a request to skip that variation.
 */
package be.priratix.pgn;

public interface PGNVisitor {

    void tag(String key, String value);

    void movetext();

    void result(String result);

    void movenr(int nr, boolean white);

    void move(String text, String annotation);

    void comment(Comment text);

    void lineComment(String text);

    void escape(String text);

    boolean beginVariation();

    void endVariation();
}
