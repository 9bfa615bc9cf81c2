/*
 * Shows one figurine for each character of pieces, on a rounded backdrop, in unit coordinates.
 * Piece i sits at x = i in row 0. Moving the mouse highlights the figurine under the pointer and
 * keeps it in active. A click while one is highlighted fires a PromotionEvent with its FEN
 * character and clears the highlight.
 */
package be.priratix.ui.javafx;

import be.priratix.ui.font.ChessFont;
import be.priratix.ui.javafx.font.Figurine;

import java.util.LinkedList;
import java.util.List;

import javafx.scene.effect.DropShadow;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

public class PromotionPane extends Pane {

	private Figurine active;

	public PromotionPane(ChessFont font, String pieces) {
		List<Figurine> figurines = new LinkedList<>();
		int l = pieces.length();
		for (int i = 0; i < l; i++) {
			char c = pieces.charAt(i);

			Figurine figurine = new Figurine();
			figurine.setFen(Character.toString(c));
			figurine.setLayoutX(i);
			figurine.setLayoutY(0);
			figurines.add(figurine);
		}

		// The backdrop reaches a quarter unit past the figurines on each side.
		Rectangle r = new Rectangle(-0.25, -0.25, pieces.length() + 0.5, 1.5);
		r.setArcHeight(0.2);
		r.setArcWidth(0.2);
		getChildren().add(r);
		getChildren().addAll(figurines);

		// Unmanaged so the parent's layout leaves it alone; layout() runs once here.
		setManaged(false);
		layout();

		active = null;

		this.addEventHandler(MouseEvent.MOUSE_MOVED, e -> {
			double y = e.getY();
			double x = e.getX();
			// Truncating x picks the cell, so x = 2.7 selects the third figurine.
			if (!(y < 0 || y > 1 || x < 0 || x >= pieces.length())) {
				Figurine f = figurines.get((int) x);
				if (f == active) {
					return;
				}

				if (active != null) {
					active.setEffect(null);
				}

				DropShadow effect = new DropShadow(0.2, Color.WHITE);
				active = f;
				f.setEffect(effect);
				e.consume();
				return;
			}

			if (active != null) {
				active.setEffect(null);
			}

			active = null;
		});

		this.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> {
			if (active != null) {
				fireEvent(new PromotionEvent(PromotionEvent.PROMOTION_SELECTED, active.getFen().charAt(0)));
				active.setEffect(null);
				active = null;
				e.consume();
			}
		});
	}
}
