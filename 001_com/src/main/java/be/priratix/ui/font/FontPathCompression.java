/*
 * Sets the number scale to 3842 steps per unit; compress truncates, so both 0.5 and 0.5001 become
 * 1921.
 */
package be.priratix.ui.font;

public class FontPathCompression extends PathCompression {

	@Override
	protected double uncompress(int value) {
		return value / 3842.0;
	}

	@Override
	protected int compress(double value) {
		return (int)(value * 3842.0);
	}
	
}
