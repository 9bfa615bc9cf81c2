package com.caldetor.common.ui.font;

import com.caldetor.common.ui.Paintable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**A single line of text that can be justified within a selected width
 *
 */
public class TextLine implements Paintable
{
	private Font font;
	private String text;
	private Alignment alignment = Alignment.LEFT;
	private int width;
	private Color color=Color.BLACK;
	
	public Font getFont()
	{
		return font;
	}
	public void setFont(Font font)
	{
		this.font = font;
	}
	public String getText()
	{
		return text;
	}
	public void setText(String text)
	{
		this.text = text;
	}
	public Alignment getAlignment()
	{
		return alignment;
	}
	public void setAlignment(Alignment alignment)
	{
		this.alignment = alignment;
	}
	public int getWidth()
	{
		return width;
	}
	public void setWidth(int width)
	{
		this.width = width;
	}
	@Override
	public void paint(Graphics2D g,int x,int y)
	{
		// Nothing is drawn for a missing font or text, a negative width, or blank text.
		if(font==null)  return;
		if(width<0   )  return;
		if(text==null)  return;
		String data=text.trim();
		if(data.length()==0)  return;
		g.setFont(font);
		// The untrimmed text is measured and drawn, so surrounding spaces count toward alignment.
		Rectangle2D bounds=font.getStringBounds(text,g.getFontRenderContext());
		double w=bounds.getWidth();
		// With width 100 and w = 60, CENTER shifts x by 20 and RIGHT by 40.
		double gap=width-w;
		
		if (w<width) {
			switch(alignment)
			{
				case CENTER : x=(int)(x+gap/2); break; 
				case RIGHT  : x=(int)(x+gap  ); break;
				default     : break;
			}
		}
		// The translate and scale stay on g after this returns.
		g.translate(x,y);
		// Squeeze text that is wider than the block
		if (w>width) {
			// With width 100 and w = 125, the text is scaled to 0.8 horizontally.
			g.scale(width/w,1);
		}
		g.setColor(color);
		g.drawString(text,0,0);
	}

	/**Alignment of the text within the width of the block
	 * 
	 *
	 */
	public enum Alignment{
		/**Justify the text left*/
		LEFT,
		/**Justify the text in the centre*/
		CENTER,
		/**Justify the text right*/
		RIGHT
	}

	public void setColor(Color color)
	{
		this.color = color;
	}
	public Color getColor()
	{
		return color;
	}

}
