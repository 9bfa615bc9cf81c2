/*
 * Table cell that shows an e-board connection state as an icon-font glyph: a link for active or
 * delayed boards, a broken chain for inactive or unresponsive ones. Red marks the delayed and
 * unresponsive states.
 */
package com.caldetor.livechess.fx.ui;

import com.caldetor.chess.eboard.EBoardState;
import com.caldetor.chess.javafx.font.FontAwesomeIcon;

import javafx.scene.control.TableCell;
import javafx.scene.paint.Color;

public class EBoardStateCell<S> extends TableCell<S, EBoardState> {
	public EBoardStateCell() {
		// Prepares this cell for icon-font text before any item is shown.
		FontAwesomeIcon.setup(this);
	}

	@Override
	protected void updateItem(EBoardState item, boolean empty) {
		super.updateItem(item, empty);
		// Empty rows clear the text but keep the last text fill.
		if (empty) {
			setText(null);
		} else {
			setText(FontAwesomeIcon.text(name(item)));
		}
	}

	/**
	 * Sets the text fill as a side effect before returning the icon name; a null item returns null
	 * and leaves the fill unchanged.
	 */
	private String name(EBoardState item) {
		if (item != null) {
			switch (item) {
			case ACTIVE:
				setTextFill(Color.BLACK);
				return "link";
			case DELAYED:
				setTextFill(Color.RED);
				return "link";
			case NOTRESPONDING:
				setTextFill(Color.RED);
				return "chain-broken";
			case INACTIVE:
				setTextFill(Color.BLACK);
				return "chain-broken";
			}
		}
		return null;
	}
}
