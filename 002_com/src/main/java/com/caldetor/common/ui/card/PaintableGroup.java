package com.caldetor.common.ui.card;

import com.caldetor.common.ui.Paintable;

import java.awt.Graphics2D;
import java.util.LinkedList;
import java.util.List;

/**
 * Paints a list of Paintables, each at a fixed offset from the point this group is painted at.
 */
public class PaintableGroup 
	implements Paintable {

	public PaintableGroup() {
	}
	
	private List<Element> elements = new LinkedList<>();
	
	public void add(Paintable p, int x, int y) {
		elements.add(new Element(p, x, y));
	}
	
	private static class Element {
		private Paintable p;
		private int x;
		private int y;
		public Element(Paintable p, int x, int y) {
			this.p = p;
			this.x = x;
			this.y = y;
		}
		public void paint(Graphics2D g) {
			// Each element paints on its own copy, so a child's transform, color or stroke changes
			// do not reach the elements painted after it.
			g = (Graphics2D)g.create();
			try {
				p.paint(g, x, y);
			} finally {
				g.dispose();
			}
		}
	}
	
	@Override
	public void paint(Graphics2D g2, int x, int y) {
		// Children are placed relative to (x, y); this translation is applied to the passed
		// graphics itself and undone afterwards.
		g2.translate(x, y);
		for(Element e : elements)
			e.paint(g2);
		g2.translate(-x, -y);
	}

}
