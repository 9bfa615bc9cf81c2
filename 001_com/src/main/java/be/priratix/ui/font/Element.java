/*
 * A stored path segment that replays itself onto a PathVisitor with every coordinate multiplied by
 * scale.
 */
package be.priratix.ui.font;

interface Element {

	void visit(PathVisitor builder, double scale);
	
}
