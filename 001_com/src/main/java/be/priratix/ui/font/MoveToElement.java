/*
 * Stores one move-to point, unscaled, and replays it scaled through the visitor's moveTo.
 */
package be.priratix.ui.font;

class MoveToElement implements Element {
	
	private double x;
	private double y;
	
	public MoveToElement(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	@Override
	public void visit(PathVisitor builder, double scale) {
		builder.moveTo(scale * x, scale * y);
	}

}
