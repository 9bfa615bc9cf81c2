/*
 * Square icon that draws a piece from whichever chess set is current at paint time, so changing
 * the set changes these icons on their next repaint.
 */
package com.caldetor.livechess.ui.icons;

import com.teldador.chess.core.Piece;
import com.teldador.chess.swing.chessset.ChessFigure;
import com.teldador.chess.swing.chessset.ChessSet;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class PieceIcon implements Icon
{
  private int size;
  private Piece piece;
  
  public PieceIcon(Piece piece,int size)
  {
    this.size = size;
    this.piece = piece;
  }

  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    ChessFigure figure = ChessSet.current().get(piece);
    // Draws on a copy so the antialiasing hint does not leak into the caller's Graphics. The copy
    // is disposed in the finally block.
    Graphics2D g2 = (Graphics2D)g.create();
    try
    {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
      // The figure is placed by its centre; for example, size 32 at (10,10) centres it at (26,26).
      figure.paint(g2,x + size/2,y + size/2,size,false,255,false);
    }
    finally
    {
      g2.dispose();
    }
  }

  public int getIconWidth()
  {
    return size;
  }

  public int getIconHeight()
  {
    return size;
  }

}
