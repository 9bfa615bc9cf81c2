/*
 * Reads and writes compact integer encodings on byte streams. Shorts use a fixed big-endian form.
 * The variable-length forms put a length field and the lowest value bits in the first byte,
 * followed by further bytes, least significant first. writeLong and readLong form a matching pair.
 */
package com.caldetor.chess.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IO {

	public static void writeUnsignedByte(OutputStream os, int value)
			throws IOException {
		os.write(value);
	}

	public static void writeUnsignedShort(OutputStream os, int value)
			throws IOException {
		os.write(value >>> 8);
		os.write(value);
	}

	public static int writeSignedVaryingBits(
			OutputStream os, int size, long source) throws IOException {
		boolean negative;
		if (source < 0) {
			negative = true;
			source ^= 0xffffffffffffffffl;
		} else {
			negative = false;
		}
		// Bits needed for a width up to size, plus one for the sign: size 16 gives 4 + 1 = 5,
		// leaving 3 value bits in the first byte. Negative input was complemented above, so -5 is
		// stored as 4 with bit 7 set: header 0x80 | 3<<3 | 4 = 0x9C, one byte in all.
		int sizeWidth = 32 - Integer.numberOfLeadingZeros(size - 1) + 1;
		int sourceWidth = 64 - Long.numberOfLeadingZeros(source);
		if (sourceWidth > size)
			throw new IllegalArgumentException();

		int available = 8 - sizeWidth;
		int retv = 1;

		os.write((negative ? 0x80 : 0) | (sourceWidth << available) |
				((int) (source & ((1 << available) - 1))));
		source >>>= available;
		sourceWidth -= available;
		while (sourceWidth > 0) {
			os.write((int) source);
			sourceWidth -= 8;
			source >>>= 8;
			retv++;
		}
		return retv;
	}

	public static int writeUnsignedVaryingBits(
			OutputStream os, int size, long source) throws IOException {
		// For size 16 the width field takes 4 bits, leaving 4 value bits. 300 (9 bits) gives
		// header 9<<4 | 12 = 0x9C, then 18, and the method returns 2.
		int sizeWidth = 32 - Integer.numberOfLeadingZeros(size - 1);
		int sourceWidth = 64 - Long.numberOfLeadingZeros(source);
		if (sourceWidth > size)
			throw new IllegalArgumentException();

		int available = 8 - sizeWidth;
		int retv = 1;

		os.write((sourceWidth << available) |
				((int) (source & ((1 << available) - 1))));
		source >>>= available;
		sourceWidth -= available;
		while (sourceWidth > 0) {
			os.write((int) source);
			sourceWidth -= 8;
			source >>>= 8;
			retv++;
		}
		return retv;
	}

	public static int writeLong(OutputStream os, long delta) throws IOException {
		boolean negative = delta < 0;
		if (negative)
			delta = -delta;
		// Header layout: bit 7 is the sign, bits 3 to 6 count the extra bytes, and bits 0 to 2
		// hold the low magnitude bits. For 1000 (10 bits), 7 bits remain after the first 3, so
		// there is one extra byte: 0x08, then 125.
		int n = 64 - Long.numberOfLeadingZeros(delta);
		int r = 1;
		if (n > 3)
			n -= 3;
		else
			n = 0;
		n = (n + 7) / 8;
		os.write((negative ? 0x80 : 0) | (n << 3) | (int) (delta & 0x7));
		delta >>>= 3;
		while (delta > 0) {
			os.write((int) (delta & 0xff));
			delta >>>= 8;
			r++;
		}
		return r;
	}

	private static int readUnsignedByte(InputStream is) throws IOException {
		int i = is.read();
		if (i < 0)
			throw new EOFException();
		return i;
	}

	public static long readLong(InputStream is) throws IOException {
		int input = readUnsignedByte(is);

		boolean negative = (input & 0x80) != 0;
		// Mirrors writeLong: 0x08 followed by 125 gives 0 | 125<<3 = 1000.
		int n = (input >>> 3) & 0xf;
		long value = input & 0x7;
		int s = 3;
		while (n-- > 0) {
			value |= ((long) readUnsignedByte(is) << s);
			s += 8;
		}
		if (negative)
			value = -value;
		return value;
	}

	public static int readUnsignedShort(InputStream is) throws IOException {
		// Java evaluates operands left to right, so the high byte is read first, matching
		// writeUnsignedShort.
		return (readUnsignedByte(is) << 8) | readUnsignedByte(is);
	}
}
