/*
 * Collects the path elements produced by a FigurinePath walk and turns them into a JavaFX Path.
 * newInstance passes this builder and its scale to the figurine path, whose calls to moveTo,
 * lineTo, the curve methods and closePath append elements in order. The element list is then
 * wrapped in a Path and emptied, so the next newInstance starts from an empty list.
 */
package be.priratix.ui.javafx.font;

import be.priratix.ui.font.Factory;
import be.priratix.ui.font.FigurinePath;
import be.priratix.ui.font.PathVisitor;

import java.util.LinkedList;
import java.util.List;

import javafx.scene.shape.ClosePath;
import javafx.scene.shape.CubicCurveTo;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.PathElement;
import javafx.scene.shape.QuadCurveTo;

public class PathBuilder implements Factory<Path>, PathVisitor {
	private double scale;
	private List<PathElement> elements;

	public PathBuilder(double scale) {
		this.elements = new LinkedList<>();
		this.scale = scale;
	}

	@Override
	public Path newInstance(FigurinePath path) {
		path.visit(this, scale);
		Path retv = new Path(elements);
		elements.clear();
		return retv;
	}

	@Override
	public void moveTo(double x, double y) {
		elements.add(new MoveTo(x, y));
	}

	@Override
	public void cubicCurveTo(double controlX1, double controlY1, double controlX2, double controlY2, double x,
			double y) {
		elements.add(new CubicCurveTo(controlX1, controlY1, controlX2, controlY2, x, y));
	}

	@Override
	public void quadCurveTo(double controlX, double controlY, double x, double y) {
		elements.add(new QuadCurveTo(controlX, controlY, x, y));
	}

	@Override
	public void lineTo(double x, double y) {
		elements.add(new LineTo(x, y));
	}

	@Override
	public void closePath() {
		elements.add(new ClosePath());
	}

	/**
	 * Unlike newInstance, this leaves the element list as it is, so later visits keep appending to
	 * the same elements.
	 */
	public Path path() {
		return new Path(elements);
	}

}
