/*
 * Paints a cropped region of an image, scaled to fit a block of the given width and height at the
 * given point. The crop defaults to the whole image whenever an image is set or read from a file,
 * and setCrop(null) resets it the same way. paint widens the crop to the block's aspect ratio, so
 * the whole block is covered by surrounding image or transparency past the image edge. It then
 * renders the result at four times the block size and scales the graphics down by a quarter.
 */
package com.caldetor.common.ui.image;

import com.caldetor.common.ui.Paintable;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImagePaintable implements Paintable
	{
		private Image image;
		private int width;
		private int height;
		private int cropx;
		private int cropy;
		private int cropw;
		private int croph;
		public int getCropx()
		{
			return cropx;
		}
		public void setCrop(Rectangle r)
		{
			if(r==null)
			{
				cropx=0;
				cropy=0;
				if(image!=null)
				{
					cropw=image.getWidth (null);
					croph=image.getHeight(null);
				}
				else
				{
					croph=0;
					cropw=0;
				}
			}
			else
			{
				cropx=r.x;
				cropy=r.y;
				cropw=r.width;
				croph=r.height;
			}
		}
		public void setCropx(int cropx)
		{
			this.cropx = cropx;
		}
		public Rectangle getCrop()
		{
			return new Rectangle(cropx,cropy,cropw,croph);
		}
		public int getCropy()
		{
			return cropy;
		}
		public void setCropy(int cropy)
		{
			this.cropy = cropy;
		}
		public int getCropw()
		{
			return cropw;
		}
		public void setCropw(int cropw)
		{
			this.cropw = cropw;
		}
		public int getCroph()
		{
			return croph;
		}
		public void setCroph(int croph)
		{
			this.croph = croph;
		}
		public ImagePaintable(){}
		public ImagePaintable(String file) throws IOException
		{ 
			this.image = ImageIO.read(new File(file));
			this.cropx = 0;
			this.cropy = 0;
			this.cropw = image.getWidth (null);
			this.croph = image.getHeight(null);
		}
		public Image getImage()
		{
			return image;
		}
		public void setImage(Image image)
		{
			this.image = image;
			this.cropx=0;
			this.cropy=0;
			if(image!=null)
			{
				this.cropw=image.getWidth (null);
				this.croph=image.getHeight(null);
			}
			else
			{
				this.croph=0;
				this.cropw=0;
			}
		}
		public int getWidth()
		{
			return width;
		}
		public void setWidth(int width)
		{
			this.width = width;
		}
		public int getHeight()
		{
			return height;
		}
		public void setHeight(int height)
		{
			this.height = height;
		}
		@Override
		public void paint(Graphics2D g,int x,int y)
		{
			if(image==null)return;
			if( width <=0)return;
			if(height<=0)return;
			if(cropw<=0)return;
			if(croph<=0)return;
			// Example: a 100x50 block and a 200x200 crop give sw 0.5 and sh 0.25, so the smaller
			// scale 0.25 wins, ew becomes 50 and s is 0.25.
			double sw = (double) width / (double) cropw;
			double sh = (double)height/  (double)croph;
			int ew = width;
			int eh = height;
			double s;
			if (sw < sh)
			{
				eh = (int)Math.floor(croph * sw);
				s = sw;
			}
			else
			{
				ew = (int)Math.floor(cropw * sh);
				s = sh;
			}
			// Widen the crop area so the scaled image fills the whole block
			int adjx = 0;
			int adjy = 0;
			// Continuing the example, adjx is (100-50)/0.25 = 200, so the crop becomes 400x200 and
			// starts 100 pixels further left, matching the block's 2:1 shape.
			if (ew < width)
				adjx = (int)((width - ew) / s);
			if (eh < height)
				adjy = (int)((height - eh) / s);
			Image tmp = ImageUtility.DEFAULT.crop(image, cropx - adjx / 2, cropy - adjy / 2, cropw + adjx, croph + adjy);
			tmp = ImageUtility.DEFAULT.scale(tmp, 4 * width, 4 * height);
			// The image is four times the block size, so drawing it under a quarter scale fills
			// exactly the clipped block.
			g.clipRect(x,y,width,height);
			g.translate(x,y);
			g.scale(1/4.,1/4.);
			g.drawImage(tmp,0,0,tmp.getWidth(null),tmp.getHeight(null),null);
		}
	}
