/*
 * Square icon that paints a filled circle in the given colour with a one-pixel black outline. The
 * class also exposes three shared status icons loaded through UICommon.
 */
package com.caldetor.livechess.ui.icons;

import com.caldetor.livechess.ui.UICommon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

public class TrafficLight implements Icon
{
  /**
   * These three icons are loaded once, when the class is initialised.
   */
  public static final Icon RED = UICommon.icon("cross");
  public static final Icon GREEN = UICommon.icon("tick");
  public static final Icon ORANGE = UICommon.icon("exclamation");
  
  private int size;
  private Color color;
  
  public TrafficLight(int size,Color color)
  {
    this.size = size;
    this.color = color;
  }


  public int getIconHeight()
  {
    return size;
  }

  public int getIconWidth()
  {
    return size;
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    Graphics2D g2 = UICommon.create(g);
    try
    {
      // Leaves a 2-pixel margin on each side; for example, size 16 gives a 12-pixel circle at
      // (x+2, y+2).
      int esize = size - 4;
      x += 2;
      y += 2;
      g2.setColor(Color.BLACK);
      g2.setColor(color);
      g2.fillArc(x, y, esize, esize,0,360);
      g2.setColor(Color.BLACK);
      g2.setStroke(new BasicStroke(1f));
      // The outline is drawn after the fill, so it stays visible on top of the colour.
      g2.drawArc(x, y, esize, esize,0,360);
    }
    finally
    {
      g2.dispose();
    }
  }

}
