/*
 * JavaFX event that PromotionPane fires with the FEN character of the figurine the user clicked,
 * under PROMOTION_SELECTED.
 */
package be.priratix.ui.javafx;

import javafx.event.Event;
import javafx.event.EventType;

public class PromotionEvent extends Event {

	private static final long serialVersionUID = 1;

	public static final EventType<PromotionEvent> PROMOTION_SELECTED = new EventType<>("Promotion selected");

	private char fen;

	public PromotionEvent(EventType<PromotionEvent> event, char fen) {
		super(event);
		this.fen = fen;
	}

	public char getFen() {
		return fen;
	}
}
