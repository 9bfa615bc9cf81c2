/*
 * Lets the user pick a crop region of an image by moving the mouse: the pointer position,
 * stretched to [0, 1] by f, both pans the scaled image and places a fixed-aspect crop rectangle in
 * the component, so the rectangle covers the matching part of the image. A click converts that
 * rectangle to image pixels and passes it to every registered ImageCropListener. The '+'/'i' and
 * '-'/'o' keys zoom by 5 percent, changing how much of the image the rectangle covers.
 */
package com.caldetor.common.ui.crop;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.JComponent;

public class ImageCropComponent 
	extends JComponent {

	private static final long serialVersionUID = 1L;

	private Image image;
	
	public ImageCropComponent() {
		
		addMouseMotionListener(new MouseAdapter() {
			
			@Override
			public void mouseMoved(MouseEvent e) {
				px = f((float)e.getX() / (float)getWidth());
				py = f((float)e.getY() / (float)getHeight());
				calc();
				repaint();
			}
		});
		
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				
				// The crop size in image pixels is the on-screen rectangle divided by the drawing
				// scale, and its offset uses the same px, py fractions that pan the image in
				// paintComponent.
				double s = effectiveScale();
				int ew = (int)(rw / s);
				int eh = (int)(rh / s);
				int ex = (int)((iw - ew)*px);
				int ey = (int)((ih - eh)*py);
				
				select(ex, ey, ew, eh);
			}

		});
		
		addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {
				
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				switch(e.getKeyChar()) {
				case '+':
				case 'i':
					s *= 1.05;
					repaint();
					e.consume();
					break;
				case '-':
				case 'o':
					s /= 1.05;
					repaint();
					e.consume();
					break;
				}	
			}
		});
		
		
		// Needed so the component can take keyboard focus and receive the zoom keys.
		setFocusable(true);
		setPreferredSize(new Dimension(400,300));
	}
	
	/**
	 * The copy-on-write set lets listeners be removed while an event is being dispatched, and it
	 * ignores duplicate registrations.
	 */
	private Set<ImageCropListener> listeners = new CopyOnWriteArraySet<ImageCropListener>();
	
	public void addImageCropListener(ImageCropListener listener) {
		listeners.add(listener);
	}
	
	public void removeImageCropListener(ImageCropListener listener) {
		listeners.remove(listener);
	}
	
	public void setAspectRatio(double r) {
		this.r = r;
		calc();
		repaint();
	}
	
	public double getAspectRation() {
		return r;
	}

	public void setScale(double s) {
		this.s = s;
		repaint();
	}
	
	public double getScale() {
		return s;
	}
	
	// stretches a relative pointer position slightly so the edges are reachable, clamped to [0, 1]
	protected float f(float f) {
		// Example: 0.5 stays 0.5, 0 clamps to 0 and 0.95 maps to 0.995, so the last few percent at
		// each edge reach the border.
		f *= 1.1;
		f -= 0.05;
		if(f < 0)
			return 0;
		if(f > 1)
			return 1;
		return f;
	}
	
	private void calc() {
		
		int h = getHeight();
		int w = getWidth();
		
		float p = (float)0.75;
		
		rw = (int)(w * p);
		rh = (int)(h * p);
		
		float s = (float)rw / rh;
		
		// Start from 75 percent of each side, then shrink the side that is too long so width over
		// height equals r; for a 400x300 component, 300x225 has ratio 1.33, above the default
		// 0.75, so the width becomes 168.
		if(s > r)
			rw = (int)(rh * r);
		else
			rh = (int)(rw / r);

		// Uses the same fraction of the free space as the image offset, so the rectangle slides
		// along with the image.
		rx = (int)((w - rw)*px);
		ry = (int)((h - rh)*py);
	}
	
	private void select(int x, int y, int w, int h) {
		Rectangle r = new Rectangle(x, y, w, h);
		for(ImageCropListener l : listeners)
			l.onCropEvent(this, r);
	}
	
	public Image getImage() {

		return image;
	}
	
	public void setImage(Image image) {

		this.image = image;

		if(image == null) {
			iw = 0;
			ih = 0;
		} else {
			iw = this.image.getWidth(null);
			ih = this.image.getHeight(null);
		}
		
		calc();
		repaint();
	}	
	
	/**
	 * px and py are the stretched pointer fractions, s is the user zoom, r is the crop
	 * width-to-height ratio, and rx through rh are the crop rectangle in component pixels.
	 */
	private float px, py;
	private double s = 1.0;
	private double r = 0.75;
	private int ry;
	private int rx;
	private int rw;
	private int rh;
	
	private boolean showCrop = true;
	
	public boolean isShowCrop() {
		return showCrop;
	}
	
	public void setShowCrop(boolean showCrop) {
		
		boolean oldShowCrop = this.showCrop;
		this.showCrop = showCrop;
		
		firePropertyChange("showCrop", oldShowCrop, showCrop);
		
		calc();
		repaint();
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		
		if(image == null)
			return;

		double es = effectiveScale();
		
		Graphics2D g2 = (Graphics2D)g.create();
		try {

			g2.scale(es, es);
			
			// The image is drawn in scaled coordinates, so the component size is divided by the
			// scale before the image size is subtracted.
			int ox = (int)(((getWidth() / es - iw))*px);
			int oy = (int)(((getHeight() / es - ih))*py);
			
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
			g2.drawImage(image, ox, oy, iw, ih, null);
		} finally {
			g2.dispose();
		}
		
		if(showCrop) {
			// A fresh, unscaled graphics keeps the rectangle in component pixels, and XOR with
			// white makes the dashed outline contrast with the image below.
			g2 = (Graphics2D)g.create();
			try {
				
				Rectangle r = new Rectangle(rw, rh);
				
				g2.setXORMode(Color.WHITE);
				g2.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {10}, 0.0f));
				g2.translate(rx, ry);
				
				g2.draw(r);
			} finally {
				g2.dispose();
			}
		}
	}
	
	// scales the image to roughly 600 pixels along the geometric mean of its sides, times the user zoom
	private double effectiveScale() {
		// Example: an 800x450 image has a mean side of 600, so at zoom 1 it is drawn at its
		// natural size.
		return iw == 0 ? 1.0 : s * 600 / Math.sqrt(iw*ih);
	}
	
	private int iw;
	private int ih;
}
