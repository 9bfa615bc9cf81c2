/*
 * Receives path segments in order, either from PathCompression.decode or from replayed elements.
 */
package be.priratix.ui.font;

public interface PathVisitor {

	void moveTo(double x, double y);
	void cubicCurveTo(double controlX1, double controlY1, double controlX2, double controlY2, double x, double y);
	void quadCurveTo(double controlX, double controlY, double x, double y);
	void lineTo(double x, double y);
	void closePath();
	
}
