/*
 * Loads a pair of light and dark texture images from classpath resources in this class's package.
 * Two shared instances are loaded when the class initialises, so a missing image fails class
 * loading.
 */
package com.teldador.chess.swing.square;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class WoodPattern {
	private BufferedImage white;
	private BufferedImage black;
	
	public static final WoodPattern BITMAP = new WoodPattern("light.jpg", "dark.jpg");
	public static final WoodPattern DISPLAY = new WoodPattern("light2.jpg", "dark2.jpg");
	
	public WoodPattern(String white, String black) {
		this.white = loadImage(white);
		this.black = loadImage(black);
	}
	
	private BufferedImage loadImage(String name) {
		// The resource path is the package name with dots replaced by slashes, followed by the
		// file name.
		name = WoodPattern.class.getPackage().getName().replace('.', '/') + '/' + name;
		InputStream is = getClass().getClassLoader().getResourceAsStream(name);
		if (is == null)
			throw new IllegalArgumentException("Unknown image name: " + name);

		// The inner finally closes the stream whether or not decoding succeeds. A read failure is
		// rethrown unchecked.
		try {
			try {
				return ImageIO.read(is);
			} finally {
				is.close();
			}
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public BufferedImage getWhite() {
		return white;
	}

	public BufferedImage getBlack() {
		return black;
	}
}
