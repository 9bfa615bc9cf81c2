package be.priratix.ui.javafx;

import be.priratix.Board;
import be.priratix.Square;
import be.priratix.piece.Piece;

import java.util.LinkedList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;

/**
 * Model for a static board plus highlighted squares. Any change rebuilds every shape control.
 */
public class SimpleChessBoardModel extends AbstractChessBoardModel {

	private ListProperty<Square> highlightProperty = new SimpleListProperty<>(FXCollections.observableArrayList());
	/**
	 * Starts on Board.EMPTY; a null board is allowed and shows no pieces.
	 */
	private ObjectProperty<Board> boardProperty = new SimpleObjectProperty<>(Board.EMPTY);

	/**
	 * The currently viewed board.
	 */
	public ObjectProperty<Board> boardProperty() {
		return boardProperty;
	}

	/**
	 * The currently viewed board.
	 */
	public Board getBoard() {
		return boardProperty().get();
	}

	/**
	 * Set the currently viewed board.
	 * 
	 * @param board The board.
	 */
	public void setBoard(Board board) {
		boardProperty().set(board);
	}

	/**
	 * The list of squares to be highlighted.
	 */
	public ListProperty<Square> highlightProperty() {
		return highlightProperty;
	}

	/**
	 * The list of squares to be highlighted.
	 */
	public List<Square> getHighlight() {
		return highlightProperty().get();
	}

	/**
	 * Set the list of squares to be highlighted.
	 * 
	 * @param list The list of squares.
	 */
	public void setHighlight(List<Square> list) {
		// Replaces the contents of the existing list, so the listener stays attached.
		highlightProperty.setAll(list);
	}

	public SimpleChessBoardModel() {
		boardProperty.addListener(l -> updateShapes());
		highlightProperty.addListener((InvalidationListener) l -> updateShapes());
	}

	private void updateShapes() {
		List<BoardShapeControl> controls = new LinkedList<>();

		Board board = getBoard();
		if (board != null) {
			for (Square square : Square.ALL) {
				Piece piece = board.getPiece(square);
				if (piece != null) {
					FigurineControl figurine = new FigurineControl(square, piece);
					controls.add(figurine);
				}
			}
		}

		for (Square square : highlightProperty) {
			// A highlight is a markup from a square to itself. Moment 1 shows it fully.
			MarkupControl markup = new MarkupControl("square", square, square);
			markup.setMoment(1);
			controls.add(markup);
		}

		// setAll replaces the whole list in one change.
		shapesProperty.setAll(controls);
	}
}
