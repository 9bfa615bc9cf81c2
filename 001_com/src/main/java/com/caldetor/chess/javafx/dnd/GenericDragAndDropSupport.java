/*
 * Wires the four JavaFX drag events on one node to a shared DragAndDrop. A drag starts only when
 * the node has a non-null value. Hovering is accepted only for drags that carry the internal
 * format and a compatible type. Dropping delegates to DragAndDrop.drop, and completion clears the
 * gesture. Subclasses decide how values are read, written, inserted and removed, and whether the
 * node takes part at all; the handlers are registered from the constructor.
 */
package com.caldetor.chess.javafx.dnd;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

public abstract class GenericDragAndDropSupport<N extends Node, T> {
	private N node;
	private Class<T> type;
	private DragAndDrop<?> dnd;
	
    /**
     * The dragboard carries only the type name; the value itself is reached through DragAndDrop's
     * DragboardSupport, so a drop works only while this DragAndDrop holds the gesture.
     */
    private EventHandler<MouseEvent> dragDetected = event -> {
    	T values = getValue();
    	if (values == null) return;
    	
    	Dragboard drag = node.startDragAndDrop(dnd.getTransferModes());
    	
        // Add a type-id, so we can ensure the clipboard is actually a livechess drag.
        drag.setContent(Collections.singletonMap(DragboardSupport.INTERNAL, type.getName().getBytes(StandardCharsets.UTF_8)));
        Image image = getImage();
        if (image != null) drag.setDragView(image);
        
        dnd.start(new DragboardSupport(this, type));
        event.consume();
    };
	
	/**
	 * Drags without the internal format, such as files from other sources, are left unaccepted.
	 */
	private EventHandler<DragEvent> dragOver = event -> {
        if (!event.getDragboard().hasContent(DragboardSupport.INTERNAL)) 
        	return;
        
    	if (!isAvailable()) return;
        // Rejects a null clipboard, which is what a DragAndDrop that did not start the gesture
        // holds.
        if (!acceptable(dnd.getClipboard())) return;
        
        event.acceptTransferModes(TransferMode.ANY);
        event.consume();
    };
    private EventHandler<DragEvent> dragDropped = event -> {
    	if (!isAvailable()) return;
        if (!acceptable(dnd.getClipboard())) return;
        dnd.drop(this);
        event.consume();
    };
	/**
	 * Fires on the source node after the gesture ends, whether or not a drop happened, clearing
	 * the shared state.
	 */
	private EventHandler<DragEvent> dragDone = event -> { dnd.done(); event.consume(); };

	
	public GenericDragAndDropSupport(N node, Class<T> type, DragAndDrop<?> dnd) {
		this.node = node;
		this.type = type;
		this.dnd = dnd;
		setup(node);
	}
	
	public N getNode() {
		return node;
	}
	
	public Class<T> getType() {
		return type;
	}
	
	private void setup(N node) {
		node.addEventHandler(MouseEvent.DRAG_DETECTED, dragDetected);
		node.addEventHandler(DragEvent.DRAG_OVER, dragOver);
		node.addEventHandler(DragEvent.DRAG_DROPPED, dragDropped);
		node.addEventHandler(DragEvent.DRAG_DONE, dragDone);
	}
	
	protected Image getImage() {
		return null;
	}
	
	/**
	 * Accepts when this node's type is the same as, or a supertype of, the dragged type; for
	 * example, Object accepts a String drag, but String does not accept an Object drag.
	 */
	protected boolean acceptable(DragboardSupport<?> clipboard) {
		if (clipboard == null) return false;
		return type.isAssignableFrom(clipboard.getType());
	}
	
	public abstract boolean isAvailable();
	
	protected abstract T getValue();
	protected TransferMode[] getTransferModes() { return TransferMode.ANY;}
	protected abstract void setValue(T value);
	protected abstract void insertValue(T value);
	protected abstract T removeValue();
}
