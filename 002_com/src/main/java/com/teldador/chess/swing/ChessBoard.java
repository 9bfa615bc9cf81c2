package com.teldador.chess.swing;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.teldador.chess.game.Move;
import com.teldador.chess.swing.arrow.Arrow;
import com.teldador.chess.swing.chessset.ChessFigure;
import com.teldador.chess.swing.model.ChessBoardModel;
import com.teldador.chess.swing.model.ChessBoardModelListener;
import com.teldador.chess.swing.model.DefaultChessBoardModel;
import com.teldador.chess.swing.square.ChessRenderer;
import com.teldador.chess.swing.square.WoodSquare;
import com.caldetor.common.ui.animation.Animation;
import com.caldetor.common.ui.animation.AnimationService;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.JPanel;

/**
 * Draws refBoard, the model's board with the model's move applied. Changes in the move are
 * animated from board to refBoard.
 */
public class ChessBoard extends JPanel { 
	private static final long serialVersionUID = 1L;
	private ChessRenderer renderer = new WoodSquare();
	private boolean rotate = false;
	private Piece chessCursor;
	private int cursorAlpha = 255;
	private int cursorx;
	private int cursory;
	private MoveAnimation animation;
	private int preferredSquareSize = 25;
	private int minimalSquareSize = 20;
	private int squareSize = 25;
	private boolean performAnimation = true;
	private ChessBoardModel model;
	private Board refBoard;
	private Board board;
	private Move move;
	private PromotionComponent pcomponent;
	private int top;
	private int left;
	/**
	 * Copy-on-write set, so a listener may add or remove listeners while an event is being fired.
	 */
	private Set<ChessBoardListener> listeners = new CopyOnWriteArraySet<ChessBoardListener>();
	private ChessBoardMouseListener listener = new ChessBoardMouseListener();
	private ChessBoardModelListener modelListener = new ChessBoardModelListener() {

		@Override
		public void chessBoardModelChanged() {
			final Move move = model.getMove();
			Board board = model.getBoard();
			Board refBoard = board;
			if(move != null) {
				refBoard = board.apply(move);
			}
			// The animation is restarted only when the drawn position or the move changed.
			// Cursor-only updates skip this block.
			if(hasChanged(refBoard, move)) {
				// ok must be new move, remove old animation
				// and start the new...
				AnimationService.remove(animation);
				animation = null;
				// Stepping back one move: the new drawn position equals the previous pre-move
				// board, and the new move is absent or by the other side. Example: going from
				// after 1.e4 e5 back to after 1.e4, the old move e5 is replayed in reverse.
				boolean reverse = refBoard.equals(ChessBoard.this.board) && ChessBoard.this.move != null && (move == null || move.getPiece().isWhite() != ChessBoard.this.move.getPiece().isWhite());
				if(reverse) {
					Arrow arrow = null;
					if(move != null) {
						arrow = getChessRenderer().getArrow(move.getFrom(), move.getTo());
					}
					// While reversing, the arrow shows the new current move.
					animation = new MoveAnimation(ChessBoard.this, refBoard, ChessBoard.this.move, false, arrow);
				} else if(move == null) {
					animation = null;
				} else {
					animation = new MoveAnimation(ChessBoard.this, board, move, true, null);
				}
				if(animation != null) {
					// When animation is off, or only the move changed while the position did not,
					// the animation jumps straight to its end state.
					if(performAnimation && !refBoard.equals(ChessBoard.this.refBoard)) {
						AnimationService.add(animation, 400l);
					} else {
						animation.repaintMoment(1);
					}
				}
				
			}
			// These fields are stored only after the comparisons above, which read the previous
			// values.
			ChessBoard.this.refBoard = refBoard;
			ChessBoard.this.board = board;
			ChessBoard.this.move = move;
			// Re-applies the model's cursor piece and keeps the current alpha.
			setChessCursor(model.getChessCursor(), cursorAlpha);
			repaint();
	    }

		@Override
		public void chessBoardCursorChanged() {
			setChessCursor(model.getChessCursor(), cursorAlpha);
		}

		@Override
		public void requestPromotion(final Move move) {
			showPromotion(move);
		}
	};
	private Square press;
	private Square hoover;
	private Square drag;
	private boolean isDragging;
	private Move promoting;
	/**
	 * Create a ChessBoard on the given model
	 */
	public ChessBoard(ChessBoardModel model) {
		setLayout(new BorderLayout());
		setBorder(new ChessBorder());
		setOpaque(false);
		setChessBoardModel(model);
		setMinimumSize(new Dimension(100, 100));
		addMouseListener(listener);
		addMouseMotionListener(listener);
		modelListener.chessBoardModelChanged();
	}

	/**
	 * Default constructor 
	 */
	public ChessBoard() {
		setLayout(new BorderLayout());
		setBorder(new ChessBorder());
		setOpaque(false);
		setChessBoardModel(new DefaultChessBoardModel());
		setMinimumSize(new Dimension(100, 100));
		addMouseListener(listener);
		addMouseMotionListener(listener);
		modelListener.chessBoardModelChanged();
	}
	
	/**
	 * Lets a ChessBoardListener register an object to fire events on behalf of the ChessBoard.
	 * @param l the listener to be added
	 */
	public void addJChessBoardListener(ChessBoardListener l) {
		listeners.add(l);
	}
	
	/**
	 * Removes the specified chess board listener so that it no longer receives events from this board.
	 * @param l the listener to be removed
	 */
	public void removeJChessBoardListener(ChessBoardListener l) {
		listeners.remove(l);
	}
	
	private void fireOnClick(Square square, MouseEvent e) {
		for(ChessBoardListener l:listeners) {
			l.onClick(square, e);
		}
	}
	private void fireOnDrop(Square from, Square to, MouseEvent e) {
		for(ChessBoardListener l:listeners) {
			l.onDrop(from, to, e);
		}
	}
	private void fireOnDrag(Square from, Square to, MouseEvent e) {
		for (ChessBoardListener l : listeners) {
			l.onDrag(from, to, e);
		}
	}
	private void fireOnDrag(Square start, MouseEvent e) {
		for (ChessBoardListener l : listeners) {
			l.onDrag(start, e);
		}
	}
	private void fireOnHoover(Square square, MouseEvent e) {
		for(ChessBoardListener l:listeners) {
			l.onHoover(square, e);
		}
	}
	
	/**
	 * Utility method to detect if the board actually changed and needs a re-rendering.
	 * @param refBoard the new refBoard
	 * @param move the new move
	 * @return true if the board structurally changed.
	 */
	private boolean hasChanged(Board refBoard, Move move) {
		if (!refBoard.equals(this.refBoard))
			return true;
		if (this.move != null) {
			return !this.move.equals(move);
		} else {
			if (move != null)
				return true;
		}
		return false;
	}

	/**
	 * Set the board model and listen to changes
	 * @param model the model to set to
	 */
	public void setChessBoardModel(ChessBoardModel model) {
		if (model == null)
			throw new IllegalArgumentException();
		// Detaches from the old model so it no longer drives this board.
		if (this.model != null) {
			this.model.removeChessBoardListener(modelListener);
		}
		this.model = model;
		model.addChessBoardListener(modelListener);
		modelListener.chessBoardModelChanged();
	}

	/**
	 * Return the chessboard model
	 * @return the model
	 */
	public ChessBoardModel getChessBoardModel() {
		return model;
	}
	
	public int getMinimalSquareSize() {
		return minimalSquareSize;
	}

	/**
	 * Sets the specified minimal square size in pixels to the specified value. 
	 * The preferred square size should always be bigger than the minimal square size.
	 * @param minimalSquareSize an integer value
	 */
	public void setMinimalSquareSize(int minimalSquareSize) {
		this.minimalSquareSize = minimalSquareSize;
	}
	/**
	 * Sets the preferred square size in pixels to the specified value. 
	 * The preferred square size value is an arbitrary non-negative integer value
	 * and should be bigger than the minimal square size.
	 * @param preferredSquareSize an integer value
	 */
	public void setPreferredSquareSize(int preferredSquareSize) {
		this.preferredSquareSize = preferredSquareSize;
	}
	
	/**
	 * @see javax.swing.JComponent#doLayout()
	 */
	public void doLayout() {
		super.doLayout();
		Insets insets = getInsets();
		top = insets.top;
		left = insets.left;
		// The square size comes from the smaller inner dimension. For example, inner 410x330 gives
		// 330/8 = 41 px.
		squareSize = Math.min( 
				getWidth() - insets.left - insets.right, 
				getHeight() - insets.top - insets.bottom) / 8;
	}
	
	public Dimension getPreferredSize() {
		Insets insets = getInsets();
		return new Dimension(
				insets.left + insets.right + preferredSquareSize * 8, 
				insets.top + insets.bottom + preferredSquareSize * 8);
	}
	
	public Dimension getMinimumSize() {
		Insets insets = getInsets();
		return new Dimension(
				insets.left + insets.right + minimalSquareSize * 8, 
				insets.top + insets.bottom + minimalSquareSize * 8);
	}
	
	/**
	 * Both the old and the new cursor spots are repainted, so the dragged figure leaves no trail.
	 */
	private void moveChessCursor(int x, int y) {
		if (chessCursor != null) {
			int cx = cursorx;
			int cy = cursory;
			cursorx = x;
			cursory = y;
			repaint(x, y);
			repaint(cx, cy);
		} else {
			cursorx = x;
			cursory = y;
		}
	}
	
	public boolean isPerformAnimation() {
		return performAnimation;
	}
	
	public void setPerformAnimation(boolean performAnimation) {
		boolean isPerforming = this.performAnimation;
		this.performAnimation = performAnimation;
		firePropertyChange("performAnimation", isPerforming, performAnimation);
	}
	
	/**
	 * Sets the piece cursor to the specified piece or null.
	 * @param piece the chess piece cursor (the mouse cursor is then hidden), or null for the default cursor.
	 * @param alpha alpha=0 - 255 where 255 equals the opaque piece
	 */
	public void setChessCursor(Piece piece, int alpha) {
		if(piece == null) {
			if (chessCursor != null) {
				chessCursor = null;
				repaint(cursorx, cursory);
			}
			// A null cursor restores the parent's default mouse cursor.
			super.setCursor(null);
		} else {
			chessCursor = piece;
			cursorAlpha = alpha;
			// The mouse pointer is hidden while a piece is shown as cursor.
			super.setCursor(NoCursor.NONE);
			repaint(cursorx, cursory);
		}
	}
	
	@Override
	public void setCursor(Cursor cursor) {
		// Setting any explicit cursor drops the chess cursor.
		if (chessCursor != null) {
			chessCursor = null;
			repaint(cursorx, cursory);
		}
		super.setCursor(cursor);
	}
	
	public void setChessRenderer(ChessRenderer renderer) {
		this.renderer = renderer;
		repaint();
	}
	
	public ChessRenderer getChessRenderer() {
		return renderer;
	}

	/**
	 * Calls the repaintMoment method on the animation object. Only meaningfull 
	 * if an animation is running.
	 * @param moment A value in the range [0, 1] indicating the moment for which the animation should be repainted. Values outside this range may result in unspecified behavior.
	 * @see Animation#repaintMoment(float)
	 */
	public void setRepaintMoment(float moment) {
		Animation current = animation;
		if (current != null) {
			current.repaintMoment(moment);
		}
	}
	
	/** 
	 * Returns the chess Square on the board position identified by the specified x and y parameters.
	 * @param x the screen x location identifier
	 * @param y the screen y location identifier
	 * @return chess Square or null when outside the editable board or when the squareSize is zero
	 */
	public Square getSquare(int x, int y) {
		// squareSize is 0 before the first layout; the check avoids division by zero.
		if (squareSize == 0) {
			return null;
		}
		// These checks must come before the division, because integer division truncates toward
		// zero. With x - left = -5 and size 40, -5/40 is 0, which would wrongly give file 0.
		if (x < left) {
			return null;
		}
		if (y < top) {
			return null;
		}
		int file = (x - left) / squareSize;
		if(file >= 8) {
			return null;
		}
		int row = (y - top) / squareSize;
		if(row >= 8) {
			return null;
		}
		
		// Screen row 0 is at the top. Unrotated, white is at the bottom, so rank = 7 - row;
		// rotated, the files are flipped instead.
		if (rotate) {
			file = 7 - file;
		}
		else {
			row = 7 - row;
		}
		return Square.square(file, row);
	}

	/** 
	 * @param rotate true = black at the bottom
	 */
	public void setRotated(boolean rotate) {
		this.rotate = rotate;
		repaint();
	}

	/**
	 * Returns the board rotation setting.
	 * @return true = black at the bottom
	 */
	public boolean isRotated() {
		return rotate;
	}
	
	/**
	 * Generates a repaint on the specified square. See getSquare() for 
	 * the equivalent for a screen location.
	 * @param s determines the chess square
	 * @see #getSquare(int, int)
	 */
	public void repaint(Square s) {
		if (s != null) {
			int x = s.file();
			int y = s.rank();
			if (rotate) {
				x = (7 - x);
			} else {
				y = (7 - y);
			}
			// The area is enlarged by squareSize/20 on each side. With squareSize 40 it starts 1
			// px before the square and is 44 px wide.
			repaint((int) (left + 1 + x * squareSize - squareSize / 20f),
					(int) (top + 1 + y * squareSize - squareSize / 20f), (int) Math
							.ceil(squareSize + squareSize / 10f), (int) Math
							.ceil(squareSize + squareSize / 10f));
		}
	}
	/**
	 * Returns the left side x-location of the specified square, with respect to the current Rotate setting. 
	 * @param s the square location parameter.
	 * @return x the left side location of the square.
	 */
	public int getSquareX(Square s) {
		int x = s.file();
		if (rotate) {
			x = (7 - x);
		}
		return left + x * squareSize;
	}
	/**
	 * Returns the top y-location of the specified square, with respect to the current Rotate setting.
	 * @param s the square location parameter.
	 * @return y the top y-location of the specified square.
	 */
	public int getSquareY(Square s) {
		int y = s.rank();
		if (!rotate) {
			y = (7 - y);
		}
		return top + y * squareSize;
	}
	/** 
	 * Returns the square size in pixels. 
	 * @return squareSize the current square size.
	 */
	public int getPreferredSquareSize() {
		// Returns the laid-out size, the same as getSquareSize, not the preferred size.
		return squareSize;
	}

	/**
	 * (x, y) is a centre point; one square-sized area around it is repainted.
	 */
	protected void repaint(int x, int y) {
		repaint(x - squareSize / 2, y - squareSize / 2, squareSize, squareSize);
	}
	
	/**
	 * The border is painted by paintComponent instead.
	 */
	protected void paintBorder(Graphics g) {
		// the border is painted in paintComponent, below the board
	}	

	protected void paintComponent(Graphics g) {
		// Works on a copy so the rendering hints do not leak; the copy is disposed in finally.
		Graphics2D g2 = (Graphics2D)g.create();
		try {
			super.paintBorder(g2);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			Board board = refBoard;
			MoveAnimation animation = this.animation;
			long highlight = model.getHighlight();
			for(Square s:Square.squares()) {
				renderer.paintSquare(s, s.matches(highlight), g2, area(s));
			}
			if(animation == null) {
				for(Square s:Square.squares()) {
					renderer.paintPiece(board.getPiece(s), g2, area(s));
				}
			} else {
				for(Square s:Square.squares()) {
					// Squares involved in the animation are drawn by the animation, so the moving
					// piece is not drawn twice.
					if(!animation.isAnimationSquare(s)) {
						renderer.paintPiece(board.getPiece(s), g2, area(s));
					}
				}
			}
			for (Square s : Square.squares(highlight)) {
				renderer.paintOverlay(g2, area(s));
			}
			if (animation != null) {
				animation.paint(g2);
			}
			for (Arrow arrow : model.getArrows()) {
				arrow.paint(this, g2);
			}
			// No cursor piece is drawn while the promotion chooser is visible.
			if (pcomponent != null && pcomponent.isVisible()) {
				return;
			}
			ChessFigure figure = renderer.getChessSet().get(chessCursor);
			// The cursor piece is drawn only while the mouse is over the component.
			if (figure != null && getMousePosition() != null) {
				figure.paint(g2, cursorx, cursory, squareSize, false, cursorAlpha, getChessRenderer().isColor());
			}
		}
		finally {
			g2.dispose();
		}
	}

	private Rectangle area(Square s) {
		return new Rectangle(getSquareX(s), getSquareY(s), squareSize, squareSize);
	}
	
	private class ChessBoardMouseListener implements MouseListener, MouseMotionListener {

		public void mouseClicked(MouseEvent e) {
			fireOnClick(getSquare(e.getX(), e.getY()), e);
			press = null;
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			// Entering and exiting are handled as moves, so listeners get a null hover once the
			// pointer is outside the board area.
			mouseMoved(e);
		}
		@Override
		public void mouseExited(MouseEvent e) {
			mouseMoved(e);
		}
		@Override
		public void mousePressed(MouseEvent e) {
			press = getSquare(e.getX(), e.getY());
		}
		@Override
		public void mouseReleased(MouseEvent e) {
			if(isDragging) {
				// press may be null if the press happened outside the board.
				fireOnDrop(press, getSquare(e.getX(), e.getY()), e);
			}
			isDragging = false;
			press = null;
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			moveChessCursor(e.getX(), e.getY());
			Square square = getSquare(e.getX(), e.getY());
			if(!isDragging) {
				// With no recorded press, the square under the first drag event becomes the start.
				if (press == null) {
					press = square;
				}
				fireOnDrag(press, e);
				drag = press;
				isDragging = true;
			} else {
				// Later drag events fire only when the square under the mouse changes.
				if (drag != square) {
					fireOnDrag(press, square, e);
					drag = square;
				}
			}
		}
		@Override
		public void mouseMoved(MouseEvent e) {
			moveChessCursor(e.getX(), e.getY());
			Square square = getSquare(e.getX(), e.getY());
			if(hoover != square) {
				hoover = square;
				fireOnHoover(hoover, e);
			}
		}
	}

	private void showPromotion(final Move move) {
		// Kept in a field because the chooser listener is created once and must see the latest
		// move.
		promoting = move;
		if (pcomponent == null) {
			// The chooser is created on first use; later requests only switch its colour.
			pcomponent = new PromotionComponent(move.getPiece().isWhite());
			pcomponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			pcomponent.addPromotionComponentListener(new PromotionComponentListener() {
				@Override
				public void onPiece(Piece piece) {
					pcomponent.setVisible(false);
					// A null piece means the choice was cancelled: the chooser is hidden and no
					// event fires.
					if (piece != null) {
						Move pMove = promoting.setPromotionPiece(piece);
						for (ChessBoardListener listener : listeners) {
							listener.onPromotion(pMove);
						}
					}
				}
			});
			add(pcomponent, BorderLayout.CENTER);
			revalidate();
		} else {
			pcomponent.setWhite(move.getPiece().isWhite());
		}
		pcomponent.setVisible(true);
	}

	/**
	 * Calculates an optimal size to arrange a square board.
	 * @param w mostly the getWidth()
	 * @param h mostly the getHeight()
	 * @return A dimension to indicate the optimal occupied size
	 */
	public Dimension getPerfectSize(int w, int h) {
		final int cSquares = 8;
		Insets insets = getInsets();
		w = w - insets.left - insets.right;
		h = h - insets.top - insets.bottom;
		// Each side is rounded down to a multiple of 8, then the smaller one is used. Inner
		// 403x330 becomes 400x328, giving 328.
		w = cSquares * (w / cSquares);
		h = cSquares * (h / cSquares);
	    w = Math.min(w, h);
	    return new Dimension(w + insets.left + insets.right, w + insets.top + insets.bottom);
	}
	/**
	 * Returns the square size of the current rendering
	 */
	public int getSquareSize() {
		return squareSize;
	}
}
