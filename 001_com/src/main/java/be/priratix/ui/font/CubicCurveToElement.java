/*
 * Records one cubic curve segment of a figurine path, two control points and an end point, all
 * kept unscaled. On each visit every coordinate is multiplied by the scale before it is passed to
 * the visitor's cubicCurveTo.
 */
package be.priratix.ui.font;

class CubicCurveToElement implements Element {
	
	private double controlX1;
	private double controlY1;
	private double controlX2;
	private double controlY2;
	private double x;
	private double y;
	
	public CubicCurveToElement(double controlX1, double controlY1, double controlX2, double controlY2, double x, double y) {
		this.controlX1 = controlX1;
		this.controlY1 = controlY1;
		this.controlX2 = controlX2;
		this.controlY2 = controlY2;
		this.x = x;
		this.y = y;
	}
	
	@Override
	public void visit(PathVisitor builder, double scale) {
		builder.cubicCurveTo(scale * controlX1, scale * controlY1, scale * controlX2, scale * controlY2, scale * x, scale * y);
	}

}
