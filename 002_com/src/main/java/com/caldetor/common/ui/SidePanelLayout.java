/*
 * Lays out up to three components stacked vertically, each stretched to the container's full inner
 * width. Components are registered by constraint string, and layoutContainer places north, center
 * and south from top to bottom, carrying the running y position and the remaining height in
 * fields. Size queries add the visible components' heights plus gaps and take the widest visible
 * width.
 */
package com.caldetor.common.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Layout side panel:
 * <ul>
 * <li>North component - on the top;
 * <li>South component - on the bottom;
 * <li>Center component - on the center.
 * </ul>
 * Layout manager keeps North component preferred height. Center component
 * fills the height left after reserving South preferred height; if its
 * preferred height does not fit, it is limited to three quarters of the
 * available height. South component takes the remaining height.
 * */
public class SidePanelLayout implements LayoutManager {
	private Component north;
	private Component south;
	private Component center;
	private int gap;
	/**
	 * Scratch state for layoutContainer, reset from the container size and insets on every call.
	 */
	private int x, y, w, h;

	public SidePanelLayout(int gap) {
		this.gap = gap;
	}

	@Override
	public void addLayoutComponent(String constraints, Component component) {
		// Any other constraint, null included, selects the center slot; registering into a filled
		// slot replaces the previous component.
		if ("North".equals(constraints)) {
			north = component;
		} else if ("South".equals(constraints)) {
			south = component;
		} else {
			center = component;
		}
	}

	@Override
	public void layoutContainer(Container container) {
		Dimension size = container.getSize();
		Insets insets = container.getInsets();
		h = size.height - insets.top - insets.bottom;
		w = size.width - insets.left - insets.right;
		x = insets.left;
		y = insets.top;
		int take;
		if (north != null && north.isVisible()) {
			take = north.getPreferredSize().height;
			north.setLocation(x, y);
			north.setSize(w, take);
			y += take + gap;
			h -= take + gap;
		}
		int reserve = 0;
		if (south != null && south.isVisible()) {
			reserve = south.getPreferredSize().height + gap;
		}
		if (center != null && center.isVisible()) {
			int need = center.getPreferredSize().height;
			// Example with h 400 and reserve 50: need 300 fits and grows to 350; need 380 does not
			// fit, so it is capped at 400 - 100 = 300. With reserve 150, need 280 exceeds 250 but
			// stays under 300, so it is kept and south shrinks.
			if (need > h - reserve) {
				int avail = h - (h / 4);
				if (need > avail) {
					need = avail;
				}
			} else {
				need = h - reserve;
			}
			center.setLocation(x, y);
			center.setSize(w, need);
			y += need + gap;
			h -= need + gap;
		}
		if (south != null && south.isVisible()) {
			south.setLocation(x, y);
			// South receives whatever height remains after center and one gap.
			south.setSize(w, h);
		}
	}

	@Override
	public Dimension minimumLayoutSize(Container container) {
		return new Dimension(Math.max(minw(north), Math.max(minw(south), minw(center))), minh(north) + minh(center) + minh(south)
				+ gaps());
	}

	@Override
	public Dimension preferredLayoutSize(Container container) {
		return new Dimension(Math.max(prefw(north), Math.max(prefw(south), prefw(center))), prefh(north) + prefh(center) + prefh(south)
				+ gaps());
	}

	private int gaps() {
		int retv = 0;
		if (north != null)
			retv++;
		if (center != null)
			retv++;
		if (south != null)
			retv++;
		// Counts registered components regardless of visibility; for example, gap 5 with three
		// components gives 10.
		return gap * (retv - 1);
	}

	private int minh(Component component) {
		if (component != null && component.isVisible()) {
			return component.getMinimumSize().height;
		}
		return 0;
	}

	private int minw(Component component) {
		if (component != null && component.isVisible()) {
			return component.getMinimumSize().width;
		}
		return 0;
	}

	private int prefh(Component component) {
		if (component != null && component.isVisible()) {
			return component.getPreferredSize().height;
		}
		return 0;
	}

	private int prefw(Component component) {
		if (component != null && component.isVisible()) {
			return component.getPreferredSize().width;
		}
		return 0;
	}

	@Override
	public void removeLayoutComponent(Component component) {
		// Compared by identity; each slot holding the component is cleared.
		if (north == component)
			north = null;
		if (center == component)
			center = null;
		if (south == component)
			south = null;
	}

}
