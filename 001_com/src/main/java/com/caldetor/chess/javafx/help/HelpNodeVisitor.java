package com.caldetor.chess.javafx.help;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.scene.Node;

/**
 * Visitor that installs click handlers to open the screen help section from any
 * node whose id matches a given regular expression.
 */
public class HelpNodeVisitor extends NodeVisitor {

    /**
     * For example, id "screen_game_clock" opens item "clock" of screen "game". Both parts are
     * alphanumeric only.
     */
    private static Pattern SCREEN = Pattern.compile("screen_(\\p{Alnum}+)_(\\p{Alnum}+)");

    @Override
    protected boolean visit(String id, Node node) {
        Matcher matcher = SCREEN.matcher(id);
        if (!matcher.matches()) {
            return false;
        }

        node.getStyleClass().add("help-label");
        node.setOnMouseClicked((e) -> HelpSystem.screen(matcher.group(1), matcher.group(2)));
        // Returning true keeps the traversal out of this node's children.
        return true;
    }

}
