/*
 * Records one quadratic curve segment, a control point and an end point kept unscaled. It replays
 * them through the visitor's quadCurveTo with every coordinate multiplied by scale.
 */
package be.priratix.ui.font;

class QuadCurveToElement implements Element {
	
	private double controlX;
	private double controlY;
	private double x;
	private double y;
	
	public QuadCurveToElement(double controlX, double controlY, double x, double y) {
		this.controlX = controlX;
		this.controlY = controlY;
		this.x = x;
		this.y = y;
	}
	
	@Override
	public void visit(PathVisitor builder, double scale) {
		builder.quadCurveTo(scale * controlX, scale * controlY, scale * x, scale * y);
	}

}
