/*
 * Annotates a position. A plain click toggles a square's highlight, and a plain drag previews an
 * orange line that becomes a filled arrow when dropped. A drag with shift or the middle or right
 * button lifts a piece, and dropping it plays the guessed move. The model field shows the live
 * state including previews, while effective receives only the committed board, highlight and
 * arrows.
 */
package com.teldador.chess.swing.model;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Chess;
import com.teldador.chess.core.Direction;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.Move;
import com.teldador.chess.swing.arrow.Arrow;
import com.teldador.chess.swing.arrow.DefaultArrow;
import com.teldador.chess.swing.arrow.DefaultLine;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

public class CommentChessBoardController implements ChessBoardController {
	private Color fill=new Color(255,255,0,192);
	/**
	 * Position after the shown move; pieces are lifted and moves guessed from it.
	 */
	private Board board;
	/**
	 * The board the view shows: the position before the shown move, or board with a lifted piece
	 * removed.
	 */
	private Board vboard;
	private Move move;
	private Piece pdrag;
	private long highlight;
	private Set<Arrow> arrows=new HashSet<Arrow>();
	private Arrow drag;
	private ChessPosition position;
    private DefaultChessBoardModel effective=new DefaultChessBoardModel();
	private boolean commenting;
	private boolean enabled=true;
	
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled=enabled;
		if(!enabled) 
			cancel();
	}

	private AbstractChessBoardModel model=new AbstractChessBoardModel() {
		
		public Board getBoard() {
			return vboard;
		}
		
		public Move getMove() {
			return move;
		}
		
		public long getHighlight() {
			return highlight;
		}
		
		public Arrow[] getArrows() {
			return arrows.toArray(new Arrow[arrows.size()]);
		}

		@Override
		public Piece getChessCursor() {
			return pdrag;
		}
	};
	
	public CommentChessBoardController() {
		board=vboard=Chess.BOARD_CLEAR;
	}
	
	public ChessBoardModel getEffectiveBoardModel() {
		return effective;
	}

	@Override
	public ChessBoardModel getChessBoardModel() {
		return model;
	}
	
	public void setComment(boolean value) {
		this.commenting=value;
	}
	
	public boolean isCommenting() {
		return commenting;
	}

	@Override
	public void setBoard(Board board) {
		arrows.clear();
		highlight=0;
		drag=null;
		pdrag=null;
		position=null;
		this.vboard=this.board=board;
		this.move=null;
		model.fireChessBoardModelChanged();
		effective.setBoard(board);
		clear();
	}
	
    @Override
	public void setBoard(Board board, Move move) {
		arrows.clear();
		highlight=0;
		drag=null;
		pdrag=null;
		position=null;
		this.vboard=this.board=board;
		this.move=move;
		// vboard keeps the pre-move board to show with the move, while board advances past it.
		if(move!=null)
			this.board=this.board.apply(move);
		model.fireChessBoardModelChanged();
		effective.setBoard(board,move);
		clear();
	}

	public void clear() {
		this.highlight=0;
		arrows.clear();
		model.fireChessBoardModelChanged();
		this.effective.setArrows(Arrow.NONE);
		this.effective.setHighlight(0L);
	}
	
	@Override
	public void setBoard(Board board,Move move,ChessPosition position) {
		arrows.clear();
		highlight=0;
		drag=null;
		pdrag=null;
		this.position=position;
		this.vboard=this.board=board;
		this.move=move;
		if(move!=null)
			this.board=this.board.apply(move);
		model.fireChessBoardModelChanged();
		effective.setBoard(board,move,position);
		clear();
	}
	
	/**
	 * Drops a lifted piece and any preview line and shows board again; committed highlights and
	 * arrows stay.
	 */
	public void cancel() {
		vboard=board;
		pdrag=null;
		drag=null;
		model.fireChessBoardModelChanged();
	}
	
	@Override
	public void onClick(Square square,MouseEvent e) {
		if(!isEnabled())
			return;
		if(square!=null) {
			// XOR toggles the square, so clicking the same square twice restores the earlier
			// highlight.
			highlight^=square.mask();
			setComment(true);
			effective.setHighlight(highlight);
			model.fireChessBoardModelChanged();
		}
	}

	@Override
	public void onDrag(Square start,MouseEvent e) {
		if(!isEnabled())
			return;
		if(special(e)) {
			// Only the first event of a special drag lifts a piece, and the lift is refused when a
			// known position has the other side to move.
			if(pdrag==null) {
				pdrag=board.getPiece(start);
				if(pdrag!=null && position!=null) {
					if(pdrag.isWhite()!=position.isWhiteToPlay()) {
						pdrag=null;
						return;
					}
				}
				vboard=board.apply(start, null);
				this.move=null;
			}
		}
		model.fireChessBoardModelChanged();
	}

	@Override
	public void onDrag(Square from, Square to,MouseEvent e) {
		if(!isEnabled())
			return;
		if(!special(e)) {
			// A preview appears only when Direction.direction finds a direction between the
			// squares, and the old preview is removed first, so at most one exists.
			if(to!=null && Direction.direction(from, to)!=null) {
				arrows.remove(drag);
				drag=new DefaultLine(from,to,Color.ORANGE);
				setComment(true);
				arrows.add(drag);
			}
		}
		model.fireChessBoardModelChanged();
	}

	private boolean special(MouseEvent e) {
		if(e.isShiftDown())
			return true;
		if((e.getModifiersEx()&(MouseEvent.BUTTON2_DOWN_MASK|MouseEvent.BUTTON3_DOWN_MASK))!=0)
			return true;
		return false;
	}

	@Override
	public void onDrop(Square from, Square to,MouseEvent e) {
		if(!isEnabled())
			return;
		if(from==to)
			onClick(to, e);
		if(pdrag!=null) {
			// Dropping a lifted piece off the board or back on its own square cancels the lift.
			if(to==null || to==from) {
				cancel();
				return;
			}
			Move move=Chess.STANDARD_RULES.guessMove(board, from, to);
			if(move!=null) {
				setComment(true);
				// For a promotion the view is restored first and listeners are asked for the
				// piece; the chosen move returns through onPromotion.
				if(move.getPromotionPiece()!=null) {
					cancel();
					model.fireRequestPromotionMove(move);
				}
				else
					onMove(move);
			}
			else
				cancel();
			return;
		}
		arrows.remove(drag);
		if(drag!=null) {
			if(to!=null) {
				Arrow a=new DefaultArrow(drag.getFrom(),drag.getTo(),fill);
				// An arrow equal to an existing one removes it, so drawing the same arrow twice
				// toggles it off.
				if(arrows.contains(a))
					arrows.remove(a);
				else
					arrows.add(a);
				setComment(true);
				if(this.move!=null) {
					this.move=null;
					this.vboard=board;
				}
			}
		}
		effective.setArrows(model.getArrows());
		drag=null;
		model.fireChessBoardModelChanged();
	}

	@Override
	public void onHoover(Square square,MouseEvent e) {
	}

	@Override
	public void onPromotion(Move move) {
		setComment(true);
		onMove(move);
	}

	public void onMove(Move move) {
		// Reloads with the post-move board and the move, which also clears every arrow and
		// highlight.
		setBoard(board,move);
	}
}
