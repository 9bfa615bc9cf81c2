/*
 * Shows the four promotion choices of one color, queen, knight, rook and bishop, in a row centered
 * on a translucent rounded panel. doLayout sizes the cells, mouse movement turns the pointer
 * position into the index sel (1 to 4 for the figures, other values for none) and repaints the
 * highlight, and a click hands the selected piece to every listener.
 */
package com.teldador.chess.swing;

import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Queen;
import com.teldador.chess.swing.chessset.ChessFigure;
import com.teldador.chess.swing.chessset.ChessSet;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.JComponent;

class PromotionComponent extends JComponent {
  private static final long serialVersionUID = 1L;

  private boolean white;
  private int sel;
  /**
   * The copy-on-write set ignores duplicate listeners and iterates over a snapshot, so a listener
   * can remove itself inside onPiece.
   */
  private Set<PromotionComponentListener> listeners = new CopyOnWriteArraySet<PromotionComponentListener>();

  private int offsetX;
  private int offsetY;
  private int pieceSize;

  private MouseMotionListener motionListener = new MouseMotionAdapter() {
    @Override
    public void mouseMoved(MouseEvent e) {
      int x = e.getX();
      int y = e.getY();
      // Shifting by one cell makes the first figure index 1; with pieceSize 50, offsetX 200 and
      // offsetY 125, the point (275, 140) maps to x 2 and y 1, the knight. This needs pieceSize
      // from doLayout.
      x -= offsetX - pieceSize;
      y -= offsetY - pieceSize;
      x /= pieceSize;
      y /= pieceSize;
      // Only the figure row selects; positions above or below clear the selection.
      if(y != 1)
        x = 0;
      boolean repaint = x != sel;
      sel = x;
      if(repaint)
        repaint();
    }
  };

  private MouseListener mouseListener = new MouseAdapter() {
    @Override
    public void mouseClicked(MouseEvent e) {
      // A click with no selection sends null.
      Piece piece = getSelectedPiece();
      for(PromotionComponentListener listener : listeners) {
        listener.onPiece(piece);
      }
    }
  };

  public void addPromotionComponentListener(PromotionComponentListener listener) {
    listeners.add(listener);
  }

  public void removePromotionComponentListener(PromotionComponentListener listener) {
    listeners.remove(listener);
  }

  @Override
  public void doLayout() {
    super.doLayout();
    // Cells take a sixth of the smaller dimension and the offsets center a strip four cells wide
    // and one high; 600x300 gives 50, 200 and 125.
    pieceSize = Math.min(getWidth(), getHeight()) / 6;
    offsetX = (getWidth() - 4 * pieceSize) / 2;
    offsetY = (getHeight() - pieceSize) / 2;
  }

  public Piece getSelectedPiece() {
    Piece queen = isWhite() ? Piece.WhiteQueen : Piece.BlackQueen;
    switch(sel) {
    case 1:
      return queen;
    case 2:
      return queen.knight();
    case 3:
      return queen.rook();
    case 4:
      return queen.bishop();
    // Index 0, negative values or 5 and above, from pointer positions beside the strip, yield
    // null.
    default:
      return null;
    }
  }

  public PromotionComponent(boolean white) {
    setWhite(white);
    addMouseMotionListener(motionListener);
    addMouseListener(mouseListener);
  }

  public void setWhite(boolean white) {
    // XOR repaints only when the color changes; the field starts false, so constructing with true
    // repaints.
    boolean repaint = white ^ this.white;
    this.white = white;
    if(repaint)
      repaint();
  }

  public boolean isWhite() {
    return white;
  }

  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D)g.create();
    try {
      g2.setRenderingHint(
          RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
      Queen queen = isWhite() ? Piece.WhiteQueen : Piece.BlackQueen;
      ChessSet set = ChessSet.current();
      ChessFigure queenfigure = set.get(queen);
      ChessFigure knightfigure = set.get(queen.knight());
      ChessFigure rookfigure = set.get(queen.rook());
      ChessFigure bishopfigure = set.get(queen.bishop());
      int ox = offsetX;
      int oy = offsetY;
      int size = pieceSize;
      int oxp = ox + size / 2;
      int oyp = oy + size / 2;
      // The panel is filled at 75% opacity and reaches an eighth of a cell beyond the strip on
      // each side; the outline is then drawn opaque.
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.75f));
      g2.setStroke(new BasicStroke(size / 16.0f));
      g2.setColor(Color.LIGHT_GRAY);
      g2.fillRoundRect(ox - size / 8, oy - size / 8, 4 * size + size / 4, size + size / 4, size / 4, size / 4);
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC));
      g2.setColor(Color.DARK_GRAY);
      g2.drawRoundRect(ox - size / 8, oy - size / 8, 4 * size + size / 4, size + size / 4, size / 4, size / 4);
      g2.setPaint(Color.WHITE);
      // Figures are centered one cell apart, and the one whose index equals sel gets its selected
      // flag set.
      queenfigure.paint(g2, oxp, oyp, size, sel == 1, 255, true);
      knightfigure.paint(g2, oxp + size, oyp, size, sel == 2, 255, true);
      rookfigure.paint(g2, oxp + 2 * size, oyp, size, sel == 3, 255, true);
      bishopfigure.paint(g2, oxp + 3 * size, oyp, size, sel == 4, 255, true);
    } finally {
      g2.dispose();
    }
  }
}
