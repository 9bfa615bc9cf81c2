package com.caldetor.livechess.fx.controller;

import com.caldetor.chess.javafx.ui.ItemView;
import com.caldetor.dgt.reconstruction.ReconstructionNode;
import com.caldetor.livechess.fx.chess.ChangeNodeCell;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class ReconstructionView extends ItemView<ReconstructionNode> {

	/** the node where to stop the rendering */
	private ObjectProperty<Integer> lastProperty = new SimpleObjectProperty<Integer>();

	public ReconstructionView() {
		setCellFactory(c -> new ChangeNodeCell(this));
		getStyleClass().add("ply-list");
		lastProperty.addListener((ob, ov, nv) -> {
			// Only cells from the lower of the old and new end change style; a null end counts as
			// unbounded, e.g. 12 to 8 restyles from 8.
			style(min(ov, nv));
		});

	}

	private static int min(Integer ov, Integer nv) {
		if (ov == null) {
			if (nv == null) {
				// Both null: nothing is restyled.
				return Integer.MAX_VALUE;
			}
			return nv;
		}
		if (nv == null) {
			return ov;
		}
		return Math.min(ov, nv);
	}

	private void style(int min) {
		int l = getItems().size();
		while (min < l) {
			ChangeNodeCell cell = (ChangeNodeCell) getItemCell(min++);
			// Cells not currently rendered are null and are skipped.
			if (cell != null) {
				cell.updateStyle();
			}
		}
	}

	/** @param last the node where to stop rendering */
	public void setLast(Integer last) {
		lastProperty.set(last);
	}

	/** @return the node where to stop rendering */
	public Integer getLast() {
		return lastProperty.get();
	}

	/** @return the node were to stop the rendering */
	public ObjectProperty<Integer> lastProperty() {
		return lastProperty;
	}

}
