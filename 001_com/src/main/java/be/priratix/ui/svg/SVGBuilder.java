package be.priratix.ui.svg;

import be.priratix.ui.font.Factory;
import be.priratix.ui.font.FigurinePath;
import be.priratix.ui.font.PathVisitor;

import java.util.Formatter;
import java.util.Locale;

/**
 * Builds an SVG path data string from path visitor callbacks; each command is appended with three
 * decimals.
 */
public class SVGBuilder implements Factory<String>, PathVisitor {

	private Formatter formatter;
	private double scale;

	/**
	 * @param scale The scaling factor.
	 */
	public SVGBuilder (double scale) {
		this.scale = scale;
	}

	/**
	 * Return an SVG path for a given figurine shape using the builder's scaling.
	 * 
	 * @param path The source path.
	 * @return SVG path string.
	 */
	@Override
	public String newInstance(FigurinePath path) {
		// A new Formatter per call, so each result holds only this path's commands; svgPath
		// returns the last path built.
		formatter = new Formatter(Locale.ROOT);
		path.visit(this, scale);
		return formatter.toString();
	}

	@Override
	public void moveTo(double x, double y) {
		formatter.format("M%.3f,%.3f",x,y);
	}
	@Override
	public void cubicCurveTo(double controlX1, double controlY1, double controlX2, double controlY2, double x, double y) {
		formatter.format("C%.3f,%.3f,%.3f,%.3f,%.3f,%.3f",controlX1, controlY1, controlX2, controlY2, x, y);
	}
	@Override
	public void quadCurveTo(double controlX, double controlY, double x, double y) {
		formatter.format("Q%.3f,%.3f,%.3f,%.3f",controlX, controlY, x, y);
	}
	@Override
	public void lineTo(double x, double y) {
		formatter.format("L%.3f,%.3f",x,y);
	}
	@Override
	public void closePath() {
	}

	/**
	 * @return SVG string.
	 */
	public String svgPath() {
		return formatter.toString();
	}
}
