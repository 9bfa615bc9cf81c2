/*
 * Stores one straight-line end point, unscaled, and replays it scaled through the visitor's
 * lineTo.
 */
package be.priratix.ui.font;

class LineToElement implements Element {
	
	private double x;
	private double y;
	
	public LineToElement(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	@Override
	public void visit(PathVisitor builder, double scale) {
		builder.lineTo(scale * x, scale * y);
	}

}
