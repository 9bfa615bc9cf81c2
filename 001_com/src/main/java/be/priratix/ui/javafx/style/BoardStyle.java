/*
 * Contract for a visual board style: markup shapes by name, figurine settings and the background
 * nodes.
 */
package be.priratix.ui.javafx.style;

import be.priratix.ui.javafx.font.Figurine;
import be.priratix.ui.javafx.markup.MarkupShape;

import java.util.Collection;

import javafx.scene.Node;

public interface BoardStyle {

    MarkupShape markup(String style, int deltaX, int deltaY);
    
    Figurine figurine();
    
    Collection<Node> layout();
    
}
