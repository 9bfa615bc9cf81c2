/*
 * Groups child boxes side by side with hspace pixels between them and acts as one box. Each child
 * is drawn at the shared baseline. Selection is read from and written to the child at index
 * selectbox only.
 */
package com.caldetor.common.ui.box;

import com.caldetor.common.ui.box.panel.BoxPanel;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class JoinedHorizontalBox extends Box {

	private Box boxes[];
	private int hspace;
	private Rectangle bounds;
	private int selectbox;

	public JoinedHorizontalBox(int hspace, int selectbox, Box ...boxes) {
		this.boxes = boxes;
		this.hspace = hspace;
		this.selectbox = selectbox;
	}

	/**
	 * Computed on the first call and cached. The result is the sum of child widths plus the gaps,
	 * spanning the highest top and lowest bottom. For example, widths 10 and 20 with hspace 3 give
	 * 33. A single child shares that child's rectangle rather than a copy.
	 */
	@Override
	public Rectangle bounds() {
		
		if (bounds != null) {
			return bounds;
		}

		if (boxes.length==0) {
			bounds = new Rectangle();
		} else {
			if (boxes.length==1) {
				bounds = boxes[0].bounds();
			} else {
				bounds = (Rectangle) boxes[0].bounds().clone();
				for (int i=1; i<boxes.length; i++) {
					Box box = boxes[i];
					Rectangle r = box.bounds();
					bounds.width += r.width;
					int bottom = Math.max(bounds.y + bounds.height, r.y + r.height);
					bounds.y = Math.min(bounds.y, r.y);
					bounds.height = bottom - bounds.y;
				}
				bounds.width += (boxes.length-1) * hspace;
			}
		}
		
		return bounds;
	}

	@Override
	public boolean isSelected() {
		return boxes[selectbox].isSelected();
	}
	
	@Override
	public void setSelected(boolean selected) {
		boxes[selectbox].setSelected(selected);
	}
	
	@Override
	public void paint(BoxPanel panel, Graphics2D g, int x, int y) {
		for (Box box : boxes) {
			Rectangle r = box.bounds();
			box.paint(panel, g, x, y);
			x += r.width + hspace;
		}
	}
}
