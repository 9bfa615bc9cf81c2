/*
 * Keeps an observable list of board shape controls. Subclasses reach it through the protected
 * wrapper, while other callers get only the read-only property, which they cannot rebind, or its
 * list.
 */
package be.priratix.ui.javafx;

import javafx.beans.property.ReadOnlyListProperty;
import javafx.beans.property.ReadOnlyListWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class AbstractChessBoardModel {

	protected ReadOnlyListWrapper<BoardShapeControl> shapesProperty =
		new ReadOnlyListWrapper<>(FXCollections.observableArrayList());
	
	public ReadOnlyListProperty<BoardShapeControl> shapesProperty() {
		return shapesProperty.getReadOnlyProperty();
	}
	
	public ObservableList<BoardShapeControl> getShapes() {
		return shapesProperty().get();
	}
	
}
