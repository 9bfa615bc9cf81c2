/*
 * Turns clicks on board squares into moves for a subclass's onMove. setBoard, setPly and
 * setPosition load the shown board, the board being moved on, the side to move, and the en passant
 * and castling masks that limit which moves count. A click on a piece of the side to move offers
 * that piece's destinations, and a click elsewhere offers the pieces that can reach the square.
 * Promotions go out as requestPromotion and come back through onPromotion.
 */
package com.teldador.chess.swing.model;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Chess;
import com.teldador.chess.core.Piece;
import com.teldador.chess.core.Square;
import com.teldador.chess.game.CastlingRule;
import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.ChessRules;
import com.teldador.chess.game.Move;
import com.teldador.chess.game.Ply;
import com.teldador.chess.swing.ChessBoardListener;
import com.teldador.chess.swing.arrow.Arrow;

import java.awt.event.MouseEvent;

public abstract class AbstractChessBoardEditListener extends AbstractChessBoardModel implements ChessBoardListener {
	private Board board=Chess.BOARD_CLEAR;
	/**
	 * The board moves are made on: equal to board, or board with move applied when a last move is
	 * shown.
	 */
	private Board eboard=board;
	private Move move;
	private Square source;
	/**
	 * True when source is the moving piece's square, false when source is the destination that was
	 * picked first.
	 */
	private boolean from;
	/**
	 * Bit set of candidate squares; clicking one of them completes the pending move from source.
	 */
	private long highlight=0;
	private Piece cursor;
	private Arrow[] arrows=new Arrow[0];
	private boolean color=true;
	private long enPassantMask=Square.ENPASSANT_MASK;
	private int castleMask=CastlingRule.ALL_CASTLING;
	private boolean requireLegal=true;
	private boolean enabled=true;
	
	public Board getBoard() {
		return board;
	}
	
	public Move getMove() {
		return move;
	}
	
	public long getHighlight() {
		return highlight;
	}
	
	public Arrow[] getArrows() {
		return arrows;
	}
	
	public Piece getChessCursor() {
		return cursor;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled=enabled;
		if(!enabled)
			setup();
	}

	private void setup() {
		highlight=0;
		source=null;
		cursor=null;
		fireChessBoardModelChanged();
	}
	
	public  void setBoard(Board board) {
		this.move=null;
		this.eboard=board;
		this.board=board;
		this.enPassantMask=Square.ENPASSANT_MASK;
		this.castleMask=CastlingRule.ALL_CASTLING;
		// Only the default start board makes white the movable side; any other board sets color
		// false, so black pieces are selected.
		this.color=board.equals(Chess.BOARD_DEFAULT);
		setup();
	}

	public void setBoard(Board board,Move move) {
		if(move==null)
			setBoard(board);
		else {
			this.move=move;
			this.board=board;
			this.eboard=board.apply(move);
			this.color=!move.getPiece().isWhite();
			this.enPassantMask=Square.ENPASSANT_MASK;
			this.castleMask=CastlingRule.ALL_CASTLING;
			setup();
		}
	}

	public void setPly(Ply ply) {
		this.move=ply.getMove();
		this.board=ply.getPosition().getBoard();
		ChessPosition position=ply.getPosition().apply(ply.getMove());
		this.eboard=position.getBoard();
		// A position without an en passant square gives mask 0, so no en passant capture is
		// offered.
		this.enPassantMask=position.getEnpassant()!=null?position.getEnpassant().mask():0;
		this.castleMask=position.getCastlingMask();
		this.color=position.isWhiteToPlay();
		setup();
	}

	public void setPosition(ChessPosition position) {
		this.move=null;
		this.eboard=this.board=position.getBoard();
		this.enPassantMask=position.getEnpassant()!=null?position.getEnpassant().mask():0;
		this.castleMask=position.getCastlingMask();
		this.color=position.isWhiteToPlay();
		setup();
	}
	
	public void setArrows(Arrow[] arrows) {
		if(arrows==null)
			arrows=new Arrow[0];
		this.arrows=arrows;
		fireChessBoardModelChanged();
	}
	
	public void setHighlight(long highlight) {
		this.highlight=highlight;
		fireChessBoardModelChanged();
	}

	/**
	 * Castling is rejected when its bits share none with castleMask; for example a mask of 0
	 * blocks all castling.
	 */
	private boolean accept(Move found) {
		if(found instanceof CastlingRule)
			if((((CastlingRule)found).bits()&castleMask)==0)
				return false;
		if(requireLegal)
			return ChessRules.isLegalMove(eboard, found);
		else
			return true;
	}
		
	/**
	 * Restores origin-to-destination order, since source may be either end depending on from.
	 */
	private Move guessMove(boolean from, Board board, Square square1,Square square2) {
		Square sfrom=from?square1:square2;
		Square sto=from?square2:square1;
		return Chess.STANDARD_RULES.guessMove(board, sfrom, sto);
	}

	private void newMove(Move move) {
		if(move!=null) {
			if(move.getPromotionPiece()!=null)
				fireRequestPromotionMove(move);
			else
				onMove(move);
		}
	}
	
	@Override
	public void onClick(Square square,MouseEvent e) {
		if(!isEnabled())
			return;
		if(square==null) {
			cursor=null;
			source=null;
			setHighlight(0);
			return;
		}
		if((square.mask()&highlight)!=0) {
			newMove(guessMove(from, eboard, source, square));
			return;
		}
		Piece piece=eboard.getPiece(square);
		long mask;
		if(piece!=null && piece.isWhite()==color) {
			from=true;
			mask=Chess.STANDARD_RULES.moveMask(eboard,square,enPassantMask);
		}
		else {
			from=false;
			mask=Chess.STANDARD_RULES.occupyMask(eboard, square, color,enPassantMask);
		}
		this.source=square;
		long lmask=0;
		Move move=null;
		int n=0;
		// Each reachable square is made into a move and kept if accepted. For example a knight
		// with two accepted jumps gives n=2 and both squares are highlighted, one accepted jump is
		// played at once, and none clears the highlight.
		for(Square s:Square.squares(mask)) {
			Move found=guessMove(from, eboard, source, s);
			if(accept(found)) {
				move=found;
				lmask|=s.mask();
				n++;
			}
		}
		if(n==1)
			newMove(move);
		else
			setHighlight(lmask);
	}

	@Override
	public void onDrag(Square start,MouseEvent e) {
		// Pressing to start a drag counts as a click, so it selects squares the same way.
		onClick(start, e);
	}

	@Override
	public void onDrag(Square from, Square to,MouseEvent e) {
		// NO-OP		
	}

	@Override
	public void onDrop(Square from, Square to,MouseEvent e) {
		// NO-OP
	}

	@Override
	public void onHoover(Square square,MouseEvent e) {
		// NO-OP
		
	}
	
	@Override
	public void onPromotion(Move move) {
		onMove(move);
	}
	
	public abstract void onMove(Move move);
}
