/*
 * Records each PathVisitor call as the matching Element, in call order, so that
 * PathCompression.decode can fill it and a FigurinePath can replay the result later.
 */
package be.priratix.ui.font;

import java.util.LinkedList;
import java.util.List;

class ElementBuilder implements PathVisitor {

	private List<Element> list = new LinkedList<Element>();

	public void moveTo(double x, double y) {
		list.add(new MoveToElement(x, y));
	}

	public void cubicCurveTo(double controlX1, double controlY1, double controlX2, double controlY2, double x, double y) {
		list.add(new CubicCurveToElement(controlX1, controlY1, controlX2, controlY2, x, y));
	}

	public void quadCurveTo(double controlX, double controlY, double x, double y) {
		list.add(new QuadCurveToElement(controlX, controlY, x, y));
	}

	public void lineTo(double x, double y) {
		list.add(new LineToElement(x, y));
	}

	public void closePath() {
		list.add(new CloseElement());
	}

	/**
	 * The elements are copied into a new array, so calls made on this builder afterwards do not
	 * alter the returned path.
	 */
	public FigurinePath newInstance() {
		return new FigurinePath(list.toArray(new Element[list.size()]));
	}

}
