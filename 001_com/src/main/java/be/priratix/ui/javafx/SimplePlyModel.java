/*
 * Builds the board shapes for the current Ply. Each piece on the board before the move gets a
 * figurine control. The move's effects are then replayed onto those controls, and an arrow markup
 * runs from the move's origin to its target. Each change of ply rebuilds the list and publishes it
 * through shapesProperty in a single setAll, and a null ply gives an empty list.
 */
package be.priratix.ui.javafx;

import be.priratix.Board;
import be.priratix.BoardUpdate;
import be.priratix.Ply;
import be.priratix.Square;
import be.priratix.move.Move;
import be.priratix.piece.Piece;

import java.util.LinkedList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class SimplePlyModel extends AbstractChessBoardModel {

	private ObjectProperty<Ply> plyProperty = new SimpleObjectProperty<>();

	public ObjectProperty<Ply> plyProperty() {
		return plyProperty;
	}

	public Ply getPly() {
		return plyProperty().get();
	}

	public void setPly(Ply ply) {
		plyProperty().set(ply);
	}

	public SimplePlyModel() {
		plyProperty.addListener(l -> updateShapes());
	}

	private void updateShapes() {
		List<BoardShapeControl> controls = new LinkedList<>();

		Ply ply = getPly();
		if (ply != null) {
			Board board = ply.getBoardBefore();
			Move move = ply.getMove();

			// Indexed by square ordinal so the visitor callbacks can find the control on a given
			// square.
			FigurineControl[] arr = new FigurineControl[64];
			for (Square square : Square.ALL) {
				Piece piece = board.getPiece(square);
				if (piece != null) {
					FigurineControl figurine = new FigurineControl(square, piece);
					controls.add(figurine);
					arr[square.ordinal()] = figurine;
				}
			}

			// The visitor marks changes on the existing controls instead of building a new board.
			move.visit(new BoardUpdate() {
				@Override
				public void set(Board board) {
				}

				@Override
				public void set(Square square, Piece piece) {
					FigurineControl c = arr[square.ordinal()];
					if (c == null) {
						// A piece placed on an empty square gets a fresh control, stored in arr so
						// later callbacks for that square reuse it.
						c = arr[square.ordinal()] = new FigurineControl(null, piece);
						controls.add(c);
					}
					c.appear(square, piece);
				}

				@Override
				public void move(Square from, Square to, Piece piece) {
					FigurineControl c = arr[from.ordinal()];
					if (c != null) {
						c.appear(to, piece);
					}
				}

				@Override
				public void clear(Square square) {
					FigurineControl c = arr[square.ordinal()];
					if (c != null) {
						c.dissolve(square);
					}
				}

				@Override
				public void capture(Square from, Square to, Piece piece) {
					// The captured piece on the target dissolves first, then the moving piece's
					// control is sent there.
					clear(to);
					move(from, to, piece);
				}
			});

			controls.add(new MarkupControl("arrow", move.getFrom(), move.getTo()));
		}

		shapesProperty.setAll(controls);
	}
}
