package com.caldetor.common.ui.font;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**Chained api for selecting a font variant
 *
 */
public class FontSelector
{ 
	/**
	 * Each setter overwrites its key, so the last call wins. For example, bold() then light()
	 * leaves WEIGHT_LIGHT.
	 */
	private Map<TextAttribute,Object> attr
		= new HashMap<TextAttribute,Object>();
	/**
	 * Every render context below uses antialiasing on and fractional metrics off.
	 */
	private boolean antialias = true;
	private boolean fractional = false;
	
	private Font font;

	private Rectangle2D bounds;
	
	/**API for selecting a font variant
	 * 
	 * @param family
	 */
	public FontSelector(String family)
	{
		attr.put(TextAttribute.FAMILY,family);
	}

	/**Create a font based upon the selected attributes
	 * 
	 * The value is cached until it is invalidated by setting
	 * a further attribute
	 * 
	 * @return the selected font
	 */
	public Font font()
	{
		if (font==null)
		{
			// Built lazily from the map. clear() resets it so the next call sees the latest
			// attributes.
			font = new Font(attr);
		}
		return font;
	}

	/**Covering bounds of all glyphs 
	 * 
	 * @return the cached value
	 */
	public Rectangle2D bounds()
	{
		if (bounds==null)
		{
			// A null transform means identity. Bounds are in font units at the selected size, not
			// device pixels.
			FontRenderContext ctx=new FontRenderContext(null,antialias,fractional);
			bounds=font().getMaxCharBounds(ctx);
		}
		return bounds;
	}

	/**Calculate line metrics for the given string
	 * using the currently selected font and default
	 * transformations
	 * @param str
	 * @return
	 */
	public LineMetrics metrics(String str)
	{
		// Not cached, because the result depends on the string.
		FontRenderContext ctx=new FontRenderContext(null,antialias,fractional);
		return font().getLineMetrics(str,ctx);
	}
	
	/**Maximum distance from the baseline to the highest ascending character
	 * 
	 * @return
	 */
	public int getMaxAscend()
	{
		// Y grows downward, so the top of the bounds is negative. For example, y = -11.2 gives 12.
		return (int) Math.ceil(-bounds().getY());
	}

	/**Maximum distance from the baseline 
	 * to the descender below the baseline
	 * 
	 * @return
	 */
	public int getMaxDescend()
	{
		// maxY lies below the baseline and is positive. For example, 3.1 gives 4.
		return (int) Math.ceil(bounds().getMaxY());
	}

	/**Maximum distance from the origin of the character
	 * to the leftmost part of the character
	 * 
	 * @return
	 */
	public int getMaxLead()
	{
		// minX is negative when glyphs reach left of their origin. For example, -1.5 gives 2, and
		// a positive 0.5 gives 0.
		return (int) Math.ceil(-bounds().getMinX());
	}

	/**Maximum distance from the origin of the character
	 * to origin of the next character
	 * 
	 * @return
	 */
	public int getMaxAdvance()
	{
		// For example, maxX = 9.3 gives 10.
		return (int) Math.ceil(bounds().getMaxX());
	}
	
	/**Clear cached values
	 * 
	 */
	private void clear()
	{
		// Every setter calls this before changing the map, so font and bounds always match the
		// attributes together.
		font=null;
		bounds=null;
	}
	
	/**Set the style to regular
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector regular(){
		clear();
		// Resets posture, weight and width only. Size, strikethrough and superscript are kept.
		attr.put(TextAttribute.POSTURE,TextAttribute.POSTURE_REGULAR);
		attr.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_REGULAR);
		attr.put(TextAttribute.WIDTH,TextAttribute.WIDTH_REGULAR);
		return this;
	}
	
	/**Set the style to oblique
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector oblique()
	{
		clear();
		attr.put(TextAttribute.POSTURE,TextAttribute.POSTURE_OBLIQUE);
		return this;
	}

	/**Set the style to struck through
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector strikethrough()
	{
		clear();
		// No method here removes an attribute, so strikethrough stays on for this selector.
		attr.put(TextAttribute.STRIKETHROUGH,TextAttribute.STRIKETHROUGH_ON);
		return this;
	}

	/**Set the size of the font
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector size(float size)
	{
		clear();
		attr.put(TextAttribute.SIZE,size);
		return this;
	}

	/**Set the size of the font
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector size(int size)
	{
		clear();
		// Stored as Float either way. For example, 12 becomes 12.0f.
		attr.put(TextAttribute.SIZE,(float)size);
		return this;
	}

	/**Set the style to super script
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector superscript()
	{
		clear();
		attr.put(TextAttribute.SUPERSCRIPT,TextAttribute.SUPERSCRIPT_SUPER);
		return this;
	}

	/**Set the style to sub script
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector subscript()
	{
		clear();
		// Shares the SUPERSCRIPT key with superscript(), so whichever is called last applies.
		attr.put(TextAttribute.SUPERSCRIPT,TextAttribute.SUPERSCRIPT_SUB);
		return this;
	}
	
//Weight and width
	
	/**Set the weight to bold
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector bold()
	{
		clear();
		attr.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_BOLD);
		return this;
	}

	/**Set the weight to demibold
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector demibold()
	{
		clear();
		attr.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_DEMIBOLD);
		return this;
	}


	/**Set the weight to demi light
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector demilight()
	{
		clear();
		attr.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_DEMILIGHT);
		return this;
	}


	/**Set the weight to extra light
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector extralight()
	{
		clear();
		attr.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_EXTRA_LIGHT);
		return this;
	}



	/**Set the weight to extra bold
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector extrabold()
	{
		clear();
		attr.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_EXTRABOLD);
		return this;
	}
	
	/**Set the weight to heavy
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector heavy()
	{
		clear();
		attr.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_HEAVY);
		return this;
	}
	
	/**Set the weight to light
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector light()
	{
		clear();
		attr.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_LIGHT);
		return this;
	}
	
	/**Set the weight to medium
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector medium()
	{
		clear();
		attr.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_MEDIUM);
		return this;
	}
	
	/**Set the weight to semi bold
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector semibold()
	{
		clear();
		attr.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_SEMIBOLD);
		return this;
	}
	
	/**Set the weight to ultra bold
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector ultrabold()
	{
		clear();
		attr.put(TextAttribute.WEIGHT,TextAttribute.WEIGHT_ULTRABOLD);
		return this;
	}
	
	/**Set the width of the glyphs to condensed
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector condensed()
	{
		clear();
		attr.put(TextAttribute.WIDTH,TextAttribute.WIDTH_CONDENSED);
		return this;
	}
	
	/**Set the width of the glyphs to extended 
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector extended()
	{
		clear();
		attr.put(TextAttribute.WIDTH,TextAttribute.WIDTH_EXTENDED);
		return this;
	}
	
	/**Set the width of the glyphs to semi condensed
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector semicondensed()
	{
		clear();
		attr.put(TextAttribute.WIDTH,TextAttribute.WIDTH_SEMI_CONDENSED);
		return this;
	}
	
	/**Set the width of the glyphs to semi extended
	 * Invalidates the cached font
	 * @return this
	 */
	public FontSelector semiextended()
	{
		clear();
		attr.put(TextAttribute.WIDTH,TextAttribute.WIDTH_SEMI_EXTENDED);
		return this;
	}
	
}
