/*
 * Lets any node take part in drag and drop by reading and writing one Property. Set and insert
 * both replace the value, while remove returns the value and sets the property to null, so a Move
 * leaves the source empty.
 */
package com.caldetor.chess.javafx.dnd;

import javafx.beans.property.Property;
import javafx.scene.Node;

public class NodeDragAndDrop<T> extends GenericDragAndDropSupport<Node, T> {
	private Property<T> property;
	public NodeDragAndDrop(Node node, Class<T> type,  DragAndDrop<T> dnd, Property<T> property) {
		super(node, type, dnd);
		this.property = property;
	}
	
	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	protected T getValue() {
		return property.getValue();
	}

	@Override
	protected void setValue(T value) {
		property.setValue(value);
	}

	@Override
	protected void insertValue(T value) {
		property.setValue(value);
	}

	@Override
	protected T removeValue() {
		T retv = property.getValue();
		property.setValue(null);
		return retv;
	}

}
