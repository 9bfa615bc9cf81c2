/*
 * A JLabel subclass that adds no state or behaviour: each constructor passes its arguments
 * unchanged to the JLabel constructor with the same parameters, so it renders and behaves exactly
 * like a plain label.
 */
package com.caldetor.common.ui.binding.components;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * JLabel which is changeable.
 */
public class JChangeableLabel extends JLabel 
{
	/**
	 * Fixes the serialized form's version, as JLabel is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	public JChangeableLabel() 
	{
		super();
	}

	public JChangeableLabel( Icon image, int horizontalAlignment ) 
	{
		super( image, horizontalAlignment );
	}

	public JChangeableLabel( Icon image ) 
	{
		super( image );
	}

	public JChangeableLabel( String text, Icon icon, int horizontalAlignment ) 
	{
		super( text, icon, horizontalAlignment );
	}

	public JChangeableLabel( String text, int horizontalAlignment ) 
	{
		super( text, horizontalAlignment );
	}

	public JChangeableLabel( String text ) 
	{
		super( text );
	}
}
