/*
 * Runs a repeating Swing timer only while a component is part of a displayed hierarchy. Adding an
 * ancestor starts the timer, removing one stops it, and the constructor starts it at once if the
 * component is already showing. The two-argument constructor uses a listener that repaints the
 * component on each tick.
 */
package com.caldetor.livechess.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class UIRefreshTimer
  {
  private JComponent component;
  private Timer timer;
  
  public UIRefreshTimer(int interval, JComponent component, ActionListener actionListener)
    {
    this.component = component;
    // The interval is in milliseconds, and the listener runs on the event dispatch thread.
    timer = new Timer(interval, actionListener);
    this.component.addAncestorListener(new AncestorListener()
      {
      public void ancestorRemoved(AncestorEvent event)
        {
        timer.stop();
        }

      public void ancestorMoved(AncestorEvent event)
        {
        }

      public void ancestorAdded(AncestorEvent event)
        {
        timer.start();
        }
      });
    timer.setRepeats(true);
    // Ancestor events fire only on later changes, so a component that is already showing needs the
    // timer started here.
    if(component.isShowing())
      timer.start();
    }

  public UIRefreshTimer(int interval, final JComponent component)
    {
    this(interval, component, new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
        {
        // Skips the repaint when the component is not showing.
        if(component.isShowing())
          component.repaint();
        }
      });
    }
  }
