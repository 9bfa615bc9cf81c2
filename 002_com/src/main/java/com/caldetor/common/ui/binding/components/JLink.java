/*
 * A blue label that draws an underline while the mouse pointer is over it. Every constructor calls
 * init after the JLabel constructor. init sets the colour and adds a mouse listener. That listener
 * flips the shared underline flag on entry and exit and requests a repaint, and paintComponent
 * reads the flag to decide whether to draw the line.
 */
package com.caldetor.common.ui.binding.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;

public class JLink extends JLabel 
{
	private static final long serialVersionUID = 1L;
    
	/**
	 * Set on mouse entry and cleared on exit; it only has an effect when paintComponent next runs.
	 */
	protected boolean underline;
	
	public JLink()
	{
		super();
		init();
	}
	
	public JLink( final Icon image, final int horizontalAlignment )
	{
		super( image, horizontalAlignment );
		init();
	}

	public JLink( final Icon image )
	{
		super( image );
		init();
	}

	public JLink( final String text, final Icon icon, final int horizontalAlignment )
	{
		super( text, icon, horizontalAlignment );
		init();
	}

	public JLink( final String text, final int horizontalAlignment )
	{
		super( text, horizontalAlignment );
		init();
	}

	public JLink( final String text )
	{
		super( text );
		init();
	}

	/**
	 * Must run in every constructor after super, otherwise the label gets neither the blue
	 * foreground nor the hover underline. Press, release and click are left empty here, so any
	 * reaction to clicks needs a listener added by the caller.
	 */
	private void init()
	{
		setForeground( Color.BLUE );
		addMouseListener( new MouseListener()
		{
			@Override
			public void mouseReleased( MouseEvent e ) { }
			
			@Override
			public void mousePressed( MouseEvent e ) { }
			
			@Override
			public void mouseExited( MouseEvent e )
			{
				underline = false;
				repaint();
			}
			
			@Override
			public void mouseEntered( MouseEvent e )
			{
				underline = true;
				repaint();
			}
			
			@Override
			public void mouseClicked( MouseEvent e ) {
			    // NOP
			}
		} );
	}

	@Override
	protected void paintComponent( Graphics g )
	{
		// The line is drawn after the label's own painting so it lies on top, along the bottom
		// pixel row; for a 100x20 label it runs from (0,19) to (99,19). It is skipped while the
		// label is disabled, even under the pointer.
		super.paintComponent( g );
		if( underline )
		{
		    if( isEnabled() )
		    {
			    // not for disabled
		        final Dimension size = getSize();
		        g.drawLine( 0, size.height - 1, size.width - 1, size.height - 1 );
		    }
		}
	}
}
