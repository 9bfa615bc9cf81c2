package be.priratix.ui.javafx;

import javafx.scene.layout.Region;

/**
 * A region whose extent is given as a whole number of squares across and down.
 */
public abstract class BoardShape extends Region {

	public abstract int getSquareWidth();
	public abstract int getSquareHeight();

	/**
	 * Sizes the shape to its squares at the given square size.
	 */
	public void resizeShape(double unit) {
		resize(getSquareWidth() * unit, getSquareHeight() * unit);
	}
	
}
