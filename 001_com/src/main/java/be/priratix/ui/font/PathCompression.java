/*
 * Writes path commands as compact text and reads them back. Each command is a letter M, L, Q or C,
 * followed by 2, 2, 4 or 6 coordinates of two base-62 digits each. Subclasses map each coordinate
 * to an integer; decode replays a whole string on a PathVisitor and ends with one closePath.
 */
package be.priratix.ui.font;

public abstract class PathCompression {

	protected abstract int compress(double value);
	protected abstract double uncompress(int value);
	
	/**
	 * Only upper bounds are tested, so the input must be one of the 62 digit characters.
	 */
	private int decode(char c) {
		
		// Decode '0' to '9'
		if (c <= '9') {
			return c - '0';
		}
		
		// Decode 'A' to 'Z'
		if (c <= 'Z') {
			return c - 'A' + 10;
		}
		
		// Decode 'a' to 'z'
		return c - 'a' + 36;
	}
	
	private char encode(int value) {
		
		// Encode '0' to '9'
		if (value < 10) {
			return (char) ('0' + value);
		}
		
		// Encode 'A' to 'Z'
		if (value < 36) {
			return (char) ('A' + value - 10);
		}
	
		// Encode 'a' to 'z'
		return (char) ('a' + value - 36);
	}
	
	private void number(double[] values, int offset, String text, int length) {
		
		int i = 0;
		while (length-- > 0) {
			int a = decode(text.charAt(offset));
			int b = decode(text.charAt(offset + 1));
			
			// The digits 'V0' give 31*62+0-1 = 1921, which FontPathCompression turns into 0.5.
			values[i++] = uncompress(a * 62 + b - 1);		
			offset += 2;
		}
	}
	
	private void text(StringBuilder builder, char prefix, double... arr) {
		builder.append(prefix);
		
		for (int i = 0; i < arr.length; i++) {
			// The +1 lets compressed values from -1 to 3842 fit in two digits; 0.5 becomes 1922,
			// written 'V0'.
			int compress = compress(arr[i]) + 1;
			
			builder.append(encode(compress / 62));
			builder.append(encode(compress % 62));
		}
	}
	
	public <B extends PathVisitor> B decode(B builder, String value) {
		
		double[] d = new double[6];
		
		int l = value.length();
		for (int i = 0; i < l; i++) {
			char c = value.charAt(i);
			
			switch (c) {
				
			case 'C':
				number(d, i + 1, value, 6);
				builder.cubicCurveTo(d[0], d[1], d[2], d[3], d[4], d[5]);
				// Skips the 12 digit characters; the loop's i++ then reaches the next command.
				i += 12;
				break;
				
			case 'L':
				number(d, i + 1, value, 2);
				builder.lineTo(d[0], d[1]);
				i += 4;
				break;
				
			case 'M':
				number(d, i + 1, value, 2);
				builder.moveTo(d[0], d[1]);
				i += 4;
				break;
				
			case 'Q':
				number(d, i + 1, value, 4);
				builder.quadCurveTo(d[0], d[1], d[2], d[3]);
				i += 8;
				break;
				
			}
		}
		
		// Added even for an empty string, which decodes to a lone closePath.
		builder.closePath();
		return builder;
	}
	
	public void moveTo(StringBuilder builder, double x, double y) {
		text(builder, 'M', x, y);
	}

	public void cubicCurveTo(StringBuilder builder, double controlX1, double controlY1, double controlX2, double controlY2, double x, double y) {
		text(builder, 'C', controlX1, controlY1, controlX2, controlY2, x, y);
	}

	public void quadCurveTo(StringBuilder builder, double controlX, double controlY, double x, double y) {
		text(builder, 'Q', controlX, controlY, x, y);
	}

	public void lineTo(StringBuilder builder, double x, double y) {
		text(builder, 'L', x, y);
	}
	
}
