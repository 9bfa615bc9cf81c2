/*
 * Lays out children on a 3x3 grid whose middle cell is a square board area. Each child tagged with
 * a Pos through setPlacement goes into one of nine cells, and untagged children stretch over the
 * whole grid. Border row heights and column widths start from the spacer insets and grow to the
 * largest size of the tagged children on that edge. The center takes the largest whole-pixel
 * square that fits what is left and is centered in the spare room. The min and pref size methods
 * use the same heights/widths helpers but keep the center at least minCenter.
 */
package be.priratix.ui.javafx;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.Pane;

public class GameBoardPane extends Pane {

	/**
	 * Key under which setPlacement stores a node's Pos in the node's properties map.
	 */
	private static String GAMEBOARD_PLACEMENT = "gameboard-placement";

	/**
	 * Smallest thickness of the four border strips; each side seeds the matching entry of the
	 * heights or widths arrays before any child is measured.
	 */
	private ObjectProperty<Insets> spacer = new SimpleObjectProperty<>(new Insets(0));

	public GameBoardPane() {
		spacer.addListener(l -> requestLayout());

		setSnapToPixel(true);
	}

	@Override
	public Orientation getContentBias() {
		// The default HORIZONTAL bias makes a parent ask for the height for a given width, so the
		// square center can follow the width.
		return contentBias.get();
	}

	public void setContentBias(Orientation orientation) {
		contentBias.set(orientation);
	}

	public ObjectProperty<Orientation> contentBiasProperty() {
		return contentBias;
	}

	/**
	 * Lower bound on the center cell when computing min and pref sizes.
	 */
	private double minCenter = 200;
	private ObjectProperty<Orientation> contentBias = new SimpleObjectProperty<>(Orientation.HORIZONTAL);

	protected double computePrefHeight(double width) {
		return computeHeight(width, false);
	}

	protected double computePrefWidth(double height) {
		return computeWidth(height, false);
	}

	protected double computeMinHeight(double width) {
		return computeHeight(width, true);
	}

	protected double computeMinWidth(double height) {
		return computeWidth(height, true);
	}

	/**
	 * Returns the node it was given so the call can wrap a constructor inside an expression.
	 */
	public static <N extends Node> N setPlacement(N node, Pos placement) {
		node.getProperties().put(GAMEBOARD_PLACEMENT, placement);
		return node;
	}

	public static Pos getPlacement(Node node) {
		return (Pos) node.getProperties().get(GAMEBOARD_PLACEMENT);
	}

	@Override
	protected void layoutChildren() {
		final Insets spacer = getSpacer();
		final Insets i = getInsets();

		// Index 0 is the top row or left column, 1 the center, 2 the bottom row or right column.
		double[] heights = new double[3];
		double[] widths = new double[3];

		heights[0] = spacer.getTop();
		heights[2] = spacer.getBottom();
		widths[0] = spacer.getLeft();
		widths[2] = spacer.getRight();

		//
		// Compute and round coordinates and dimensions
		//
		final double w = getWidth();
		final double h = getHeight();
		final double iw = w - i.getLeft() - i.getRight();
		final double ih = h - i.getTop() - i.getBottom();

		// Border strips are sized from each tagged child's minimum size, measured against the
		// inner size.
		for (Node node : getChildren()) {
			width(widths, node, true, ih);
			height(heights, node, true, iw);
		}

		double aw = iw - widths[0] - widths[2];
		double ah = ih - heights[0] - heights[2];
		// Side of the square center, the smaller leftover dimension floored; with an inner size of
		// 500x400 and 40-pixel borders, aw is 420, ah is 320 and s is 320.
		final double s = Math.floor(Math.min(aw, ah));

		final double mx = aw - s;
		final double my = ah - s;

		// The leftover on the longer axis is split evenly: in that example mx is 100, so x is the
		// left inset plus 50, and y stays at the top inset.
		final double x = Math.floor(i.getLeft() + mx * 0.5);
		final double y = Math.floor(i.getTop() + my * 0.5);

		final double minl = widths[0];
		final double mint = heights[0];
		final double minr = widths[2];
		final double minb = heights[2];

		// Columns start at x, x + minl and x + minl + s, and rows start at y, y + mint and y +
		// mint + s.
		for (Node node : getChildren()) {
			Pos pos = getPlacement(node);
			if (pos == null) {
				// Without placement, the node covers the whole board area.
				node.relocate(x, y);
				node.resize(minl + s + minr, mint + s + minb);
				continue;
			}
			switch (pos) {
				case TOP_LEFT:
					node.relocate(x, y);
					node.resize(minl, mint);
					break;
				case CENTER_LEFT:
					node.relocate(x, y + mint);
					node.resize(minl, s);
					break;
				case BOTTOM_LEFT:
					node.relocate(x, y + mint + s);
					node.resize(minl, minb);
					break;
				case TOP_CENTER:
					node.relocate(x + minl, y);
					node.resize(s, mint);
					break;
				case CENTER:
					node.relocate(x + minl, y + mint);
					node.resize(s, s);
					break;
				case BOTTOM_CENTER:
					node.relocate(x + minl, y + mint + s);
					node.resize(s, minb);
					break;
				case TOP_RIGHT:
					node.relocate(x + minl + s, y);
					node.resize(minr, mint);
					break;
				case CENTER_RIGHT:
					node.relocate(x + minl + s, y + mint);
					node.resize(minr, s);
					break;
				case BOTTOM_RIGHT:
					node.relocate(x + minl + s, y + mint + s);
					node.resize(minr, minb);
					break;
				// Baseline placements have no cell, so such nodes are hidden instead of being
				// placed.
				case BASELINE_LEFT:
				case BASELINE_CENTER:
				case BASELINE_RIGHT:
					node.setVisible(false);
					break;
			}
		}
	}

	public final ObjectProperty<Insets> spacerProperty() {
		return spacer;
	}

	public final Insets getSpacer() {
		return spacerProperty().get();
	}

	public final void setSpacer(Insets spacer) {
		spacerProperty().set(spacer);
	}

	/**
	 * With no width, the center is the tallest center-row child but at least minCenter; with a
	 * width, the center equals the width left after insets and side columns, so 600 wide with
	 * 50-pixel columns gives a 500-pixel center.
	 */
	private double computeHeight(double width, boolean min) {
		final Insets insets = getInsets();
		if (width < 0) {
			double[] h = heights(min, -1);
			return insets.getTop() + h[0] + Math.max(h[1], minCenter) + h[2] + insets.getBottom();
		} else {
			width = width - (insets.getLeft() + insets.getRight());

			double[] h = heights(min, width);
			double[] w = widths(min, -1);

			double center = width - w[0] - w[2];
			return insets.getTop() + h[0] + Math.max(center, minCenter) + h[2] + insets.getBottom();
		}
	}

	/**
	 * Mirrors computeHeight with the axes swapped.
	 */
	private double computeWidth(double height, boolean min) {
		final Insets insets = getInsets();
		if (height < 0) {
			double[] w = widths(min, -1);
			return insets.getLeft() + w[0] + Math.max(w[1], minCenter) + w[2] + insets.getRight();
		} else {
			height = height - (insets.getTop() + insets.getBottom());

			double[] w = widths(min, height);
			double[] h = heights(min, -1);

			double center = height - h[0] - h[2];

			return insets.getLeft() + w[0] + Math.max(center, minCenter) + w[2] + insets.getRight();
		}
	}

	private double[] heights(boolean min, double width) {
		double[] heights = new double[3];
		final Insets spacer = getSpacer();
		heights[0] = spacer.getTop();
		heights[2] = spacer.getBottom();
		for (Node node : getChildren()) {
			height(heights, node, min, width);
		}
		return heights;
	}

	private double[] widths(boolean min, double height) {
		double[] widths = new double[3];
		final Insets spacer = getSpacer();
		widths[0] = spacer.getLeft();
		widths[2] = spacer.getRight();
		for (Node node : getChildren()) {
			width(widths, node, min, height);
		}
		return widths;
	}

	private void height(double[] heights, Node node, boolean min, double width) {
		Pos pos = getPlacement(node);
		if (pos == null) {
			return;
		}

		// Only width-biased nodes get the width; all others are asked with -1.
		if (node.getContentBias() != Orientation.HORIZONTAL) {
			width = -1;
		}

		double h = min ? node.minHeight(width) : node.prefHeight(width);
		// Untagged children returned early, so they never enlarge a border row.
		switch (pos.getVpos()) {
			case TOP:
				heights[0] = Math.max(heights[0], h);
				break;
			case CENTER:
				heights[1] = Math.max(heights[1], h);
				break;
			case BOTTOM:
				heights[2] = Math.max(heights[2], h);
				break;
		}
	}

	private void width(double[] widths, Node node, boolean min, double height) {
		Pos pos = getPlacement(node);
		if (pos == null) {
			return;
		}

		if (node.getContentBias() != Orientation.VERTICAL) {
			height = -1;
		}

		double w = min ? node.minWidth(height) : node.prefWidth(height);
		switch (pos.getHpos()) {
			case LEFT:
				widths[0] = Math.max(widths[0], w);
				break;
			case CENTER:
				widths[1] = Math.max(widths[1], w);
				break;
			case RIGHT:
				widths[2] = Math.max(widths[2], w);
				break;
		}
	}
}
