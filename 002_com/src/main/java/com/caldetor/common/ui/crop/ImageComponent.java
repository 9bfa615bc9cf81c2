/*
 * Displays an image scaled to fit the component, keeping its aspect ratio and centering it;
 * setImage caches the image size for painting.
 */
package com.caldetor.common.ui.crop;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.JComponent;

public class ImageComponent 
	extends JComponent {

	private static final long serialVersionUID = 1L;

	private Image image;
	
	public Image getImage() {

		return image;
	}
	
	public void setImage(Image image) {

		if(image == null) {
			this.image = null;
			iw = 0;
			ih = 0;
		} else {
		
			this.image = image;
			iw = this.image.getWidth(null);
			ih = this.image.getHeight(null);
		}
		
		repaint();
	}	
	
	@Override
	protected void paintComponent(Graphics g) {
		
		if(image == null)
			return;

		
		Graphics2D g2 = (Graphics2D)g.create();
		try {

			// fit the image into the component, keeping its aspect ratio, centered
			double sx = (double)getWidth() / (double)iw;
			double sy = (double)getHeight() / (double)ih;
			// Example: a 400x300 component and an 800x400 image give sx 0.5 and sy 0.75, so s is
			// 0.5 and the image is drawn 400x200 at offset (0, 50).
			double s = Math.min(sx,sy);
			int ew = (int)(iw * s);
			int eh = (int)(ih * s);
			int ox = (getWidth() - ew) / 2;
			int oy = (getHeight() - eh) / 2;
			
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
			g2.drawImage(image, ox, oy, ew, eh, null);
		} finally {
			g2.dispose();
		}
	}	
	
	/**
	 * Cached image width and height, 0 when no image is set.
	 */
	private int iw;
	private int ih;
}
