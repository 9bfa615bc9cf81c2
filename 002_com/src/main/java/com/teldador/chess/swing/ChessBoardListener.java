package com.teldador.chess.swing;

import com.teldador.chess.core.Square;
import com.teldador.chess.game.Move;

import java.awt.event.MouseEvent;

/**
 * Receives the mouse and promotion events of a ChessBoard.
 */
public interface ChessBoardListener {
	/**
	 * A click has proceeded.
	 * @param square the clicked square.
	 * @param e the MouseEvent that generated this click.
	 */
	public void onClick(Square square, MouseEvent e);
	
	/**
	 * The mouse cursor is moving over, into or out of a ChessBoard.
	 * @param square inside a ChessBoard part, or null if out of board boundaries
	 * @param e the MouseEvent that generated this hoover
	 */
	public void onHoover(Square square, MouseEvent e);
	
	/**
	 * A drag has started.
	 * @param start the square where the drag started.
	 * @param e the MouseDragged MouseEvent 
	 */
	public void onDrag(Square start, MouseEvent e);
	
	/**
	 * This is a second or later drag event, fired when the dragged-over square changes.
	 * @param from the square where the drag started
	 * @param to the square currently dragged over
	 * @param e the MouseDragged MouseEvent
	 */
	public void onDrag(Square from, Square to, MouseEvent e);
	
	/**
	 * A drag has ended. It may be the same square as where it started. Called after onDrag().
	 * @param from the square where the drag started
	 * @param to the square of the drop, or null if out of board boundaries
	 * @param e the MouseReleased MouseEvent that generated this drop
	 */
	public void onDrop(Square from, Square to, MouseEvent e);

	/**
	 * A promotion piece has been chosen.
	 * @param move the move with its promotion piece set
	 */
	public void onPromotion(Move move);

}
