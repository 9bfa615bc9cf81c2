/*
 * A piece animation: repaintMoment sets its state for a moment, and paint draws it.
 */
package com.teldador.chess.swing;

import java.awt.Graphics2D;

interface AnimatedPiece {
	void paint(Graphics2D g);
	void repaintMoment(float moment);
}
