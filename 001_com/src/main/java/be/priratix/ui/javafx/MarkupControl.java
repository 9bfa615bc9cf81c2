package be.priratix.ui.javafx;

import be.priratix.Square;
import be.priratix.ui.javafx.markup.MarkupShape;
import be.priratix.ui.javafx.style.BoardStyle;

import javafx.scene.Node;

/**
 * Markup shape drawn from square from toward square to, e.g. an arrow or a square highlight.
 */
public class MarkupControl extends BoardShapeControl {

	private String shapeStyle;
	private Square from, to;
	private MarkupShape shape;
	private boolean ignoreMoment;
	private int hc;
	private double size;
	private double moment;
	private BoardStyle style;

	public MarkupControl(String shapeStyle, Square from, Square to) {
		this.shapeStyle = shapeStyle;
		this.from = from;
		this.to = to;
		// Precomputed from the same three fields that equals compares.
		this.hc = shapeStyle.hashCode() ^ to.hashCode() ^ from.hashCode();
	}

	@Override
	public int hashCode() {
		return hc;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj instanceof MarkupControl) {
			MarkupControl that = (MarkupControl) obj;
			// Squares are compared by reference, the style name by value.
			return that.from == from && that.to == to && that.shapeStyle.equals(shapeStyle);
		}

		return false;
	}

	/**
	 * Get whether moment is ignored. A moment of 1 will be assumed instead of
	 * the real moment when this property is set to true.
	 */
	public boolean isIgnoreMoment() {
		return ignoreMoment;
	}

	/**
	 * Set whether or not to ignore moment.
	 */
	public void setIgnoreMoment(boolean ignoreMotion) {
		this.ignoreMoment = ignoreMotion;
	}

	@Override
	public int getLayer() {
		if (shape == null) {
			return 0;
		}

		return shape.getLayer();
	}

	@Override
	public void setMoment(double moment) {
		this.moment = moment;
		// Before setup there is no shape; the moment is kept and applied by the next setup.
		if (shape == null) {
			return;
		}

		update();
	}

	private void update() {
		shape.resizeShape(size);
		// Placed at the from square; file and rank are scaled by the square size.
		shape.relocate(from.file() * size, from.rank() * size);
		if (isVisible(moment)) {
			shape.setVisible(true);
			if (isIgnoreMoment()) {
				shape.setMoment(1);
			} else {
				shape.setMoment(moment);
			}
		} else {
			shape.setVisible(false);
		}
	}

	/**
	 * Returns if the markup shape is visible at the specified momentum.
	 * 
	 * @param moment The momentum.
	 * @return The state.
	 */
	protected boolean isVisible(double moment) {
		// Always true here; subclasses may hide the shape at some moments.
		return true;
	}

	@Override
	public Node node() {
		return shape;
	}

	@Override
	public void setup(BoardStyle style, double size) {
		// The shape is rebuilt only for a new style; otherwise the existing one is resized. It
		// gets the file and rank offsets from from to to.
		if (shape == null || this.style != style) {
			this.shape = style.markup(shapeStyle, to.file() - from.file(), to.rank() - from.rank());
			// Unmanaged, so parent layout leaves it alone and update() positions it.
			shape.setManaged(false);
		}
		this.size = size;
		this.style = style;
		update();
	}
}
