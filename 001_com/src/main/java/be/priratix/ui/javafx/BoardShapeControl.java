/*
 * A board item that gives a stacking layer, sets itself up for a style and square size, follows a
 * moment and exposes its node.
 */
package be.priratix.ui.javafx;

import be.priratix.ui.javafx.style.BoardStyle;

import javafx.scene.Node;

public abstract class BoardShapeControl {

	public abstract int getLayer();
	public abstract void setup(BoardStyle style, double size);
	public abstract void setMoment(double moment);
	public abstract Node node();
	
}
