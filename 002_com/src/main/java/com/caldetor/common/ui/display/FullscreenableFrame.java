/*
 * Swing frame that switches between a normal decorated window and a borderless window covering one
 * screen, via setFullScreen or the space key. The frame saves its windowed bounds on entry,
 * restores them on exit, and fires a fullScreen property change.
 */
package com.caldetor.common.ui.display;

import java.awt.Cursor;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

public class FullscreenableFrame extends JFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * Cursor built from an image made of an empty byte array; it is set while full screen and
	 * cleared with null on exit.
	 */
	private static Cursor NONE;
	static 
	{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		NONE = Toolkit.getDefaultToolkit().createCustomCursor
		(
			toolkit.createImage(new byte[0]), 
			new Point(0, 0),
			"none"
		);
	}

	
	private boolean fullScreen;
	
	public boolean isFullScreen()
	{
		return fullScreen;
	}

	private Rectangle bounds;
	
	/**Set whether the display is full screen
	 * The frame keeps its visibility afterwards
	 */
	public void setFullScreen(boolean fullScreen)
	{
		boolean visible = isVisible();
		if (fullScreen != this.fullScreen)
		{
			this.fullScreen = fullScreen;
			firePropertyChange("fullScreen",
					!fullScreen, fullScreen);

			// Picks the highest-indexed device whose default bounds are not empty, or 0 if none
			// are; with screens of 1920x1080 and 1280x1024, n becomes 1.
			GraphicsDevice[] devs=GraphicsEnvironment.
				getLocalGraphicsEnvironment().getScreenDevices();
			int n = 0;
			for (int i=devs.length-1;i>=0;i--)
			{
				GraphicsConfiguration c=devs[i].getDefaultConfiguration();
				Rectangle b=c.getBounds();
				if (b.width!=0&&b.height!=0)
				{
					n=i;
					break;
				}
			}

			// setUndecorated is only allowed while the frame is not displayable, so the frame is
			// disposed first and shown again by the final setVisible.
			dispose();

			if (fullScreen)
			{
				bounds=getBounds();

				setUndecorated(true);
				setCursor(NONE);

				GraphicsConfiguration gc=devs[n].getDefaultConfiguration();

				// Only device 0 gets exclusive full-screen mode; other screens are covered by
				// setting the bounds, and toggling always-on-top raises the frame.
				if (n==0)
					devs[n].setFullScreenWindow(this);
				else
				{
					Rectangle r=gc.getBounds();
					setBounds(r);
					setAlwaysOnTop(true);
					setAlwaysOnTop(false);
				}
			} else
			{
				setBounds(bounds);
				setUndecorated(false);
				setCursor(null);
				if (n==0) devs[n].setFullScreenWindow(null);
			}
		}
		setVisible(visible);
	}
	
	public FullscreenableFrame() throws HeadlessException
	{
		setTitle("Press space for fullscreen");

		addKeyListener(new KeyListener()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyChar() == ' ')
				{
					setFullScreen(!isFullScreen());
				}
			}

			@Override
			public void keyReleased(KeyEvent e)
			{
			}

			@Override
			public void keyTyped(KeyEvent e)
			{
			}
		});
	}
}
