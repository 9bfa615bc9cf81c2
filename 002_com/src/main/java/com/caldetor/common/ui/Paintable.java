/*
 * Draws content onto a Graphics2D within the given width and height.
 */
package com.caldetor.common.ui;

import java.awt.Graphics2D;

public interface Paintable {

	void paint(Graphics2D g2d, int width, int height);

}
