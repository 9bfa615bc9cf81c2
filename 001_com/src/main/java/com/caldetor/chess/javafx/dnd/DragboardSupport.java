/*
 * Records which participant started the current gesture and the type of its value; DragAndDrop
 * holds it for the gesture so targets can check the type and drop can reach the sender.
 */
package com.caldetor.chess.javafx.dnd;

import javafx.scene.Node;
import javafx.scene.input.DataFormat;

public class DragboardSupport<T> {
	/**
	 * Marker format put on the system dragboard; dragOver ignores drags without it.
	 */
	public static DataFormat INTERNAL = new DataFormat("application/x.livechess");
	private GenericDragAndDropSupport<? extends Node, T> sender;
	private Class<T> type;
	public DragboardSupport(GenericDragAndDropSupport<? extends Node, T> sender, Class<T> type) {
		this.sender = sender;
		this.type = type;
	}
	public Class<T> getType() {
		return type;
	}
	public GenericDragAndDropSupport<? extends Node, T> getSender() {
		return sender;
	}
}
