/*
 * Turns parser callbacks into a PGN: tags go into an ordered map, moves grow a GameNode tree, and
 * a stack remembers where to resume after each variation. pgn() resets all of this state before
 * parsing, so one builder can read consecutive games from the same reader. It returns null when
 * parser.parse returns false.
 */
package be.priratix.pgn;

import be.priratix.ChessSetup;
import be.priratix.FEN;
import be.priratix.pgn.parser.PGNException;
import be.priratix.pgn.parser.PGNParser;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

public class PGNBuilder {
    private PGNParser parser;
    private Map<String, String> tags;
    private GameNode root;
    private GameNode node;
    private GameNode last; // Needed to connect comments after a variation.
    private String result;
    private Stack<GameNode> stack;

    public PGNBuilder(Reader reader) {
        parser = new PGNParser(reader);
    }

    public PGN pgn() throws IOException, PGNException {
        tags = new LinkedHashMap<>();
        root = node = new GameNode(ChessSetup.STANDARD.getPosition());
        last = null;
        result = "*";
        stack = new Stack<>();
        if (parser.parse(
                new PGNVisitor() {
                    public void tag(String key, String value) {
                        tags.put(key, value);
                        if ("FEN".equals(key)) {
                            // A FEN tag discards the standard start and roots a fresh tree at the
                            // given position.
                            root = node = new GameNode(FEN.parsePosition(value));
                        }
                    }

                    public void result(String value) {
                        result = value;
                    }

                    public void movetext() {

                    }

                    public void movenr(int nr, boolean white) {

                    }

                    public void move(String text, String annotation) {
                        node = node.addMove(text, annotation);
                        last = null;
                    }

                    public void lineComment(String text) {

                    }

                    public void escape(String text) {

                    }

                    // Remembers the variation's final node so a comment right after the variation
                    // attaches to it, then resumes at the node that was current before the
                    // variation began.
                    public void endVariation() {
                        last = node;
                        node = stack.pop();
                    }

                    public void comment(Comment text) {
                        // A comment directly after a variation becomes a last comment of that
                        // variation's final node, which GameNode.output prints after the closing
                        // variation. Otherwise the comment follows the current move, or sits on
                        // the root node before any move has been added.
                        if (last != null) {
                            last.addLastComment(text);
                        } else {
                            node.addComment(text);
                        }
                    }

                    public boolean beginVariation() {
                        // Steps back to the parent so the variation's first move becomes a sibling
                        // of the move just played, that is, an alternative to it.
                        stack.push(node);
                        node = node.parent();
                        return false;
                    }
                }
        )) {
            return new PGN(tags, root, result);
        } else
            return null;
    }
}
