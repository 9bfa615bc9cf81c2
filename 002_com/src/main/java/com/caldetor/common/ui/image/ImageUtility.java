/*
 * Image helpers that scale and crop into new ARGB buffered images using bilinear interpolation.
 */
package com.caldetor.common.ui.image;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public class ImageUtility
{
	public static final ImageUtility DEFAULT = new ImageUtility();
	
	private static Map<RenderingHints.Key, Object> DEFAULT_HINTS;
	
	static
	{ 
		DEFAULT_HINTS = new HashMap<RenderingHints.Key, Object>();
		DEFAULT_HINTS.put(RenderingHints.KEY_INTERPOLATION, 
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	}
	
	public Image scale(Image image, int w, int h)
	{
		int iw=image.getWidth (null);
		int ih=image.getHeight(null);
		float sw = (float)w / (float)iw;
		float sh = (float)h / (float)ih;
		int nw = w;
		int nh = h;
		// The target is fitted inside w by h with the aspect ratio kept; a 400x200 image into
		// 100x100 gives nw 100 and nh 50.
		if (sw < sh)
			nh = Math.round(ih * sw);
		else
			nw = Math.round(iw * sh);
		int aw;
		int ah;
		// Halve the image step by step until the target size is reached
		do
		{
			aw= image.getWidth (null) / 2;
			ah= image.getHeight(null) / 2;
			// Each pass halves the size but never goes below the target, so 400x200 becomes
			// 200x100 and then 100x50. An image already smaller than the target is enlarged in a
			// single pass.
			if (aw < nw)
				aw = nw;
			if (ah < nh)
				ah = nh;
			BufferedImage out = new BufferedImage(aw, ah, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = (Graphics2D)out.getGraphics();
			g.setRenderingHints(DEFAULT_HINTS);
			g.drawImage(image, 0, 0, aw, ah, null);
			g.dispose();
			image = out;
		} 
		while (aw > nw || ah > nh);
		return image;
	}

	public BufferedImage crop(Image image, int x, int y, int w, int h)
	{
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		try
		{
			g.setRenderingHints(DEFAULT_HINTS);
			// Shifting by -x,-y places the requested region at the origin. Parts outside the
			// source stay transparent, since a new ARGB image starts fully transparent.
			g.translate(-x, -y);
			g.drawImage(image, 0, 0, image.getWidth(null), image.getHeight(null), null);
		} 
		finally
		{
			g.dispose();
		}
		return out;
	}
	
	public  Image crop( Image image, Rectangle rectangle)
	{
		return crop(image, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}
}
