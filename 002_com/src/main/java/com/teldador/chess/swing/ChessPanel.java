/*
 * Places up to five child components around a square center: left and right span the full inner
 * height, top and bottom sit above and below the center at its width, and margin is the gap beside
 * each child. The center side is the smaller free width or height after the side minimums, and
 * spare width or height is shared between opposite sides in proportion to their preferred sizes.
 * Each setter swaps the child in the container.
 */
package com.teldador.chess.swing;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;

public class ChessPanel extends JComponent {
  
  private static final long serialVersionUID = 1L;
  
  private JComponent left;
  private JComponent right;
  private JComponent top;
  private JComponent bottom;
  private JComponent center;
  private int margin;
  
  @Override
  public void doLayout() {
    Insets i = getInsets();
    int w = getWidth() - i.left - i.right;
    int h = getHeight() - i.top - i.bottom;
    int wl = 0;
    int ml = 0;
    if(left != null) {
      ml = left.getMinimumSize().width + margin;
      wl = left.getPreferredSize().width + margin;
    }
    int wr = 0;
    int mr = 0;
    if(right != null) {
      mr = right.getMinimumSize().width + margin;
      wr = right.getPreferredSize().width + margin;
    }
    int mt = 0;
    int ht = 0;
    if(top != null) {
      mt = top.getMinimumSize().height + margin;
      ht = top.getPreferredSize().height + margin;
    }
    int mb = 0;
    int hb = 0;
    if(bottom != null) {
      mb = bottom.getMinimumSize().height + margin;
      hb = bottom.getPreferredSize().height + margin;
    }
    // For an 800x600 inner area with a left minimum of 100, margin 10 and a bottom minimum of 40,
    // s = min(690, 550) = 550; it is raised to 100 if smaller and capped at w or h below.
    int s = Math.min(w - ml - mr, h - mt - mb);
    if(s < 100)
      s = 100;
    // With neither left nor right set, r is 0/0, a NaN that casts to 0, so all spare width lands
    // in wr.
    float r = (float)wl / (wl + wr);
    int aw = w - s;
    if(aw < 0) { 
      aw = 0;
      s = w;
    }
    wl = (int)(r * aw);
    wr = aw - wl;
    // The minimum widths win over the proportional split, even when their sum then exceeds the
    // spare width.
    if(wl < ml)
      wl = ml;
    if(wr < mr)
      wr = mr;
    r = (float)ht / (ht + hb);
    int ah = h - s;
    if(ah < 0) {
      ah = 0;
      s = h;
    }
    ht = (int)(r * ah);
    hb = ah - ht;
    if(ht < mt)
      ht = mt;
    if(hb < mb)
      hb = mb;
    int x = i.left;
    if(left != null) {
      left.setBounds(x, i.top, wl - margin, h);
      x += wl;
    }
    if(top != null) {
      top.setBounds(x, i.top, s, ht - margin);
    }
    if(bottom != null) {
      // The bottom child starts one margin below the square center.
      bottom.setBounds(x, i.top + ht + s + margin, s, hb - margin);
    }
    if(center != null) {
      center.setBounds(x, i.top + ht, s, s);
      x += s;
    }
    if(right != null) {
      right.setBounds(x + margin, i.top, wr - margin, h);
    }
  }
  
  @Override
  public Dimension getPreferredSize() {
    int w = 0;
    int h = 0;
    int cw = 0;
    int ch = 0;
    int c = 0;
    if(left != null) {
      Dimension s = left.getPreferredSize();
      w += s.width + margin;
      ch = Math.max(ch, s.height);
    }
    if(right != null) {
      Dimension s = right.getPreferredSize();
      w += s.width + margin;
      ch = Math.max(ch, s.height);
    }
    if(top != null) {
      Dimension s = top.getPreferredSize();
      h += s.height + margin;
      cw = Math.max(cw, s.width);
    }
    if(bottom != null) {
      Dimension s = bottom.getPreferredSize();
      h += s.height + margin;
      cw = Math.max(cw, s.width);
    }
    if(center != null) {
      Dimension s = center.getPreferredSize();
      ch = Math.max(ch, s.height);
      cw = Math.max(cw, s.width);
      // The preferred square side is the largest of the center's size, the top and bottom widths
      // and the side heights; a left child of 120x400 with margin 10 and a 300x300 center gives
      // 530x400.
      c = Math.max(cw, ch);
    }
    else {
      // Without a center, one trailing margin is dropped in each direction.
      w -= margin;
      h -= margin;
    }
    return new Dimension(w + c, h + c);
  }

  public int getHSpace() {
    return margin;
  }

  public void setHSpace(int margin) {
    this.margin = margin;
  }

  public JComponent left() {
    return left;
  }

  public void left(JComponent left) {
    // The previous child is removed so each slot holds only one component.
    if(this.left != null)
      remove(this.left);
    this.left = left;
    add(this.left);
  }

  public JComponent right() {
    return right;
  }

  public void right(JComponent right) {
    if(this.right != null)
      remove(this.right);
    this.right = right;
    add(this.right);
  }

  public JComponent center() {
    return center;
  }

  public void center(JComponent center) {
    if(this.center != null)
      remove(this.center);
    this.center = center;
    add(this.center);
  }

  public JComponent top() {
    return top;
  }

  public void top(JComponent top) {
    if(this.top != null)
      remove(this.top);
    this.top = top;
    add(this.top);
  }

  public JComponent bottom() {
    return bottom;
  }

  public void bottom(JComponent bottom) {
    if(this.bottom != null)
      remove(this.bottom);
    this.bottom = bottom;
    add(this.bottom);
  }
}
