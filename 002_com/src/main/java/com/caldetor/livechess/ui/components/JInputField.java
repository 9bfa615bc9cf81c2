/*
 * Text field with an error flag; while the flag is set, a red exclamation icon is painted at its
 * right edge. Loading the class registers the binding adapter for it.
 */
package com.caldetor.livechess.ui.components;

import com.caldetor.common.ui.binding.adapters.BindingAdapter;
import com.caldetor.livechess.ui.UICommon;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JTextField;

public class JInputField extends JTextField
{
  private static final long serialVersionUID = 1L;
  private boolean           error;
  
  static
  {
    // Runs once when the class loads, so the adapter is registered before any JInputField exists.
    BindingAdapter.register(new JInputFieldAdapter());
  }
  public JInputField(int i)
  {
    super(i);
  }
  public boolean isError()
  {
    return error;
  }
  public void setError(boolean error)
  {
    boolean oldError = this.error;
    this.error = error;
    // The property change only reaches listeners when the value actually changes, but the field
    // repaints on every call.
    firePropertyChange("error", oldError, error);
    repaint();
  }
  @Override
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    if (isError())
    {
      Icon icon = UICommon.icon("exclamation-red");
      Insets inset = getInsets();   
      int h = getHeight();
      int w = getWidth();
      int x = w - inset.right - icon.getIconWidth(); 
      // Centres the icon vertically inside the insets. For example, height 24, top and bottom
      // insets of 2 and a 16-pixel icon give y = 2 + (24-16-4)/2 = 4. The clamps below keep the
      // icon inside the insets when the field is smaller than the icon.
      int y = inset.top + (h - icon.getIconHeight() - inset.top - inset.bottom) / 2;
      if (y < inset.top) 
      {
        y = inset.top;
      }
      if (x < inset.left) 
      {
        x = inset.left;
      }
      icon.paintIcon(this, g, x ,y);
    }
  }

}
