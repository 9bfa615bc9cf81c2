package com.caldetor.chess.javafx.ui;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;

/**
 * Clips the cell container and shifts it horizontally so the focused cell stays visible, without
 * scroll bars.
 */
public class SelectableScrollPane extends Pane {

	private ItemView<?> view;
	private Pane container;
	private Node node;

	private InvalidationListener focusInvalidationListener = l -> computeTranslation();

	/**
	 * Only one cell's layoutX is observed: the listener moves from the previously focused cell to
	 * the new one.
	 */
	private InvalidationListener focusIndexChangeListener = l -> {
		if (node != null) {
			node.layoutXProperty().removeListener(focusInvalidationListener);
		}
		int index = view.getFocusModel().getFocusedIndex();
		if (index >= 0 && index < container.getChildren().size()) {
			node = container.getChildren().get(index);
			node.layoutXProperty().addListener(focusInvalidationListener);
			computeTranslation();
		}

	};

	/**
	 * Shows the container horizontally shifted so that the focused item of the
	 * view stays visible.
	 * 
	 * @param view      the view whose focus is followed
	 * @param container the pane holding the item cells
	 */
	public SelectableScrollPane(ItemView<?> view, Pane container) {
		getChildren().setAll(container);
		this.view = view;
		this.container = container;
		// The weak wrapper is kept alive by the field, so the view does not hold this pane.
		view.getFocusModel().focusedIndexProperty().addListener(new WeakInvalidationListener(focusIndexChangeListener));
	}

	private void computeTranslation() {
		double dx = 0;
		double w = container.getLayoutBounds().getWidth();
		double vw = getWidth();
		if (w > vw) {
			// With w 1000 and vw 400, fp is 100. A cell at nx 550 with nw 50 gives p = 450 / 750 =
			// 0.6 and dx = 0.6 * 150 - 450 = -360, so it shows at x 190.
			double fp = vw * 0.25; // Portion of the view in which the focused node can move freely
			double nw = node == null ? 0 : node.getBoundsInLocal().getWidth();
			double nx = node == null ? 0 : node.getLayoutX();
			// Near the right end, the container's right edge is aligned with the pane's. A cell
			// with nx below fp leaves dx at 0.
			if (nx + nw > w - fp) {
				dx = -w + vw;
			} else if (nx >= fp) {
				double p = (nx - fp) / (w - 2 * fp - nw);
				dx = p * (vw - 2 * fp - nw) - nx + fp;
			}
		}
		container.setTranslateX(dx);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		computeTranslation();
		// The clip hides the shifted content outside this pane.
		setClip(new Rectangle(0, 0, getWidth() + 1, getHeight() + 1));
	}

}
