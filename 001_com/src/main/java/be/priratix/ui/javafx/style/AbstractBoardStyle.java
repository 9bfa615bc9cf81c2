/*
 * Turns a markup name into a shape by splitting it at the first dot into a kind and a type, then
 * delegating to the subclass factory.
 */
package be.priratix.ui.javafx.style;

import be.priratix.ui.javafx.markup.MarkupShape;

public abstract class AbstractBoardStyle implements BoardStyle {

    @Override
    public final MarkupShape markup(String style, int deltaX, int deltaY) {
        // "arrow.thick" calls createArrow with type "thick"; a name without a dot gets type
        // "regular"; an unknown kind returns null.
        int index = style.indexOf('.');
        String type = "regular";
        if (index >= 0) {
            type = style.substring(index + 1);
            style = style.substring(0, index);
        }

        switch (style) {
            case "arrow":
                return createArrow(type, deltaX, deltaY);
            case "square":
                return createSquare(type, deltaX, deltaY);
            default:
                return null;
        }
    }

    protected abstract MarkupShape createArrow(String type, int deltaX, int deltaY);

    protected abstract MarkupShape createSquare(String type, int deltaX, int deltaY);

}
