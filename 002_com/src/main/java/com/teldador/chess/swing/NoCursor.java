/*
 * Builds once a custom cursor from zero bytes of image data, with its hotspot at 0,0, shared as
 * NONE.
 */
package com.teldador.chess.swing;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;

public class NoCursor {
  
  public static Cursor NONE;

	static {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		NONE = Toolkit.getDefaultToolkit().createCustomCursor(
		    toolkit.createImage(new byte[0]), new Point(0, 0), "none");
	}
}
