/*
 * Represents one parsed game: its tags in insertion order, the root of its move tree and its
 * result string. parse reads the first game from the text, and parseAll keeps calling the same
 * PGNBuilder until it returns null. output replays the tags, the movetext marker, the moves and
 * the result to a visitor, in that order.
 */
package be.priratix.pgn;

import be.priratix.pgn.parser.PGNException;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PGN {

    private Map<String, String> tags;
    private GameNode node;
    private String result;

    public static PGN parse(String text) throws PGNException {
        try {
            return new PGNBuilder(new StringReader(text)).pgn();
        } catch (IOException ex) {
            // Input comes from a StringReader, so an IOException is rethrown unchecked rather than
            // declared.
            throw new RuntimeException(ex);
        }
    }

    public static List<PGN> parseAll(String text) throws PGNException {
        List<PGN> retv = new LinkedList<>();
        PGNBuilder builder = new PGNBuilder(new StringReader(text));
        try {
            while (true) {
                PGN pgn = builder.pgn();
                // A null from the builder ends the list, so text with no game yields an empty
                // list.
                if (pgn == null) return retv;
                retv.add(pgn);
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    PGN(Map<String, String> tags, GameNode node, String result) {
        this.tags = tags;
        this.node = node;
        this.result = result;
    }

    public void output(PGNVisitor visitor) {
        for (Map.Entry<String, String> entry : tags.entrySet()) {
            visitor.tag(entry.getKey(), entry.getValue());
        }
        visitor.movetext();
        node.output(visitor);
        visitor.result(result);
    }

    public Map<String, String> tags() {
        return Collections.unmodifiableMap(tags);
    }

    public GameNode begin() {
        return node;
    }

    public String result() {
        return result;
    }

    public GameNode node() {
        return node;
    }
}
