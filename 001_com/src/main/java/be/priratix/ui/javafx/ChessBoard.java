/*
 * Draws a board from the current BoardStyle's layout, with shape-control nodes above it and a
 * mouse pane on top. The mouse pane turns mouse events into ChessBoardEvents that name the square
 * under the pointer. The square size comes from layout. A style change rebuilds the layout and the
 * nodes, a change to the control list rebuilds the nodes, and a size change only redoes setup.
 */
package be.priratix.ui.javafx;

import be.priratix.Square;
import be.priratix.ui.javafx.style.BoardStyle;
import be.priratix.ui.javafx.style.ColorStyle;

import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

public class ChessBoard extends GameBoardPane {

	private ReadOnlyDoubleWrapper squareSize = new ReadOnlyDoubleWrapper();
	private ObjectProperty<BoardStyle> boardStyle = new SimpleObjectProperty<>(new ColorStyle());
	
	private Pane mousePane = new Pane();
	private Pane shapePane = new Pane();
	
	/**
	 * The last fired event; a repeat with the same square and mouse event type is dropped.
	 */
	private ChessBoardEvent lastEvent = null;
	
	private ListProperty<BoardShapeControl> controls = new SimpleListProperty<BoardShapeControl>(FXCollections.emptyObservableList());

	public ChessBoard() {
		
		// Install the mouse event
		mousePane.addEventHandler(MouseEvent.ANY, e -> {
			// Converts pixels to square units: with squares of 50, x = 175 gives 3.5, so index 3.
			double x = e.getX() / squareSize.get();
			double y = e.getY() / squareSize.get();
			
			Square square = null;
			// A position off the board gives a null square, and the event is still fired.
			if (x >= 0.0 && x < 8.0 && y >= 0.0 && y < 8.0) {
				square = Square.get((int) y, (int) x);
			}
			
			ChessBoardEvent newEvent = new ChessBoardEvent(e, square);
			if (!newEvent.equals(lastEvent)) {
				lastEvent = newEvent;
				fireEvent(newEvent);
			}

			// Consumed so the mouse event goes no further.
			e.consume();
		});
	
		// Install the event listeners
		boardStyle.addListener(l -> { createLayout(); createNodes(); });
		controls.addListener((ListChangeListener<BoardShapeControl>)c -> createNodes());
		squareSize.addListener(l -> updateNodes());
		
		// Create the initial layout
		createLayout();
	}
	
	private void createLayout() {
		// setAll drops every child, so the shape and mouse panes are re-added after the style's
		// nodes, which keeps the mouse pane topmost.
		getChildren().setAll(boardStyle.get().layout());
		
		getChildren().addAll(shapePane);
		getChildren().addAll(mousePane);
		
		setPlacement(shapePane, Pos.CENTER);
		setPlacement(mousePane, Pos.CENTER);
	}
	
	private void createNodes() {
		BoardStyle style = boardStyle.get();
		
		double size = squareSize.get();
		ObservableList<BoardShapeControl> controls = this.controls.get();
		
		// Setup runs first because a control may create its node there.
		controls.forEach(e -> e.setup(style, size));
		
		// Ascending layer order puts higher layers later among the children, so a moving figurine
		// (layer 2) is drawn over still ones (layer 1).
		Node[] arr = controls.stream()
				.sorted((a, b) -> a.getLayer() - b.getLayer())
				.map(c -> c.node())
				.toArray(Node[]::new);
		
		shapePane.getChildren().setAll(arr);
	}
	
	private void updateNodes() {
		BoardStyle style = boardStyle.get();
		double size = squareSize.get();
		
		controls.get().forEach(s -> s.setup(style, size));
	}
	
    @Override
	protected void layoutChildren() {
		super.layoutChildren();
		
		// One eighth of the shorter side: a 400 by 320 pane gives squares of 40.
		squareSize.set(Math.min(mousePane.getWidth(), mousePane.getHeight()) / 8.0);
	}

	public final ObjectProperty<BoardStyle> boardStyleProperty() {
		return boardStyle;
	}
	public final BoardStyle getBoardStyle() {
		return boardStyleProperty().get();
	}
	public final void setBoardStyle(BoardStyle boardStyle) {
		boardStyleProperty().set(boardStyle);
	}
	
	public ListProperty<BoardShapeControl> controlsProperty() {
		return controls;
	}
	public ObservableList<BoardShapeControl> getControls() {
		return controlsProperty().get();
	}
	public void setControls(ObservableList<BoardShapeControl> controls) {
		controlsProperty().set(controls);
	}

	public ReadOnlyDoubleProperty squareSizeProperty() {
		return squareSize.getReadOnlyProperty();
	}
	
}
