/*
 * Walks a node tree depth-first, offering each node that has an id to visit before its children.
 */
package com.caldetor.chess.javafx.help;

import javafx.scene.Node;
import javafx.scene.Parent;

public abstract class NodeVisitor {

  public final void traverse(Node node) {
    String id = node.getId();
    if (id != null) {
      // True means handled: that node's children are skipped.
      if (visit(id, node)) {
        return;
      }
    }

    if (node instanceof Parent) {
      for (Node child : ((Parent) node).getChildrenUnmodifiable()) {
        traverse(child);
      }
    }
  }

  protected abstract boolean visit(String id, Node node);

}
