/*
 * A board-level event that carries the mouse event it came from and the square under the pointer,
 * which may be null.
 */
package be.priratix.ui.javafx;

import be.priratix.Square;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.input.MouseEvent;

public class ChessBoardEvent extends Event {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Registered directly under the root event type, so handlers for it receive every
	 * ChessBoardEvent.
	 */
	public static EventType<ChessBoardEvent> ANY =
			new EventType<ChessBoardEvent>(EventType.ROOT, "CHESSBOARD");
	
	private MouseEvent sourceEvent;
	private Square square;
	
	public ChessBoardEvent(MouseEvent sourceEvent, Square square) {
		super(ANY);
		this.sourceEvent = sourceEvent;
		this.square = square;
	}

	public MouseEvent getMouseEvent() {
		return sourceEvent;
	}
	
	public Square getSquare() {
		return square;
	}

	@Override
	public int hashCode() {
		return ChessBoardEvent.class.hashCode() ^
				(square != null ? square.hashCode() : 0) ^ sourceEvent.getEventType().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (obj instanceof ChessBoardEvent) {
			ChessBoardEvent that = (ChessBoardEvent) obj;
			// Only the square, compared by reference, and the mouse event type count, so two moves
			// within one square are equal; hashCode uses the same two.
			return that.square == this.square && that.sourceEvent.getEventType() == this.sourceEvent.getEventType();
		}
		return false;
	}

	@Override
	public String toString() {
		return "ChessBoardEvent [sourceEventType=" + sourceEvent.getEventType() + ", square=" + square + "]";
	}
	
}
