/*
 * Builds the editor control and table cells for Chess960Setup values, each around its own
 * Chess960Field. The control exposes the field's own editable, visible and value properties. A
 * table cell shows a field as its only graphic and copies the cell's item into it whenever the
 * item changes.
 */
package com.caldetor.livechess.fx.ui;

import com.caldetor.livechess.api.constants.Chess960Setup;
import com.caldetor.livechess.fx.component.Chess960Field;
import com.caldetor.ui.core.CellUI;
import com.caldetor.ui.core.ControlUI;
import com.caldetor.ui.core.UIFactory;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.UISetting;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;

/**
 * Factory for Chess960Setup values. Each control and each table cell creates its own Chess960Field.
 */
public class Chess960UI implements UIFactory<Chess960Setup> {
	/**
	 * Shared instance; the factory keeps no state, so one object serves every caller.
	 */
	public static final Chess960UI FACTORY = new Chess960UI();
	
	@Override
	public Chess960ControlUI control(Object bean, String name) {
		return new Chess960ControlUI();
	}

	@Override
	public <S> CellUI<S, Chess960Setup> cell() {
		return new Chess960CellUI<S>();
	}
	
	/**
	 * Thin adapter: every property and focus request goes straight to the single field created in
	 * the constructor.
	 */
	private static class Chess960ControlUI implements ControlUI<Chess960Setup> {
		private Chess960Field ui;
		
		public Chess960ControlUI() {
			ui = new Chess960Field();
		}
		
		@Override
		public Chess960Field ui() {
			return ui;
		}
		
		@Override
		public Chess960Field ui(Layout layout) {
			return ui;
		}
		
		@Override
		public BooleanProperty editableProperty() {
			return ui.editableProperty();
		}
		
		@Override
		public BooleanProperty visibleProperty() {
			return ui.visibleProperty();
		}
		
		@Override
		public ObjectProperty<Chess960Setup> property() {
			return ui.valueProperty();
		}
		
		@Override
		public void requestFocus() {
			ui.requestFocus();
		}
		
	}
	
	/**
	 * Every cell this CellUI builds gets its own field as its graphic, showing the cell's item.
	 */
	private static class Chess960CellUI<S> extends CellUI<S, Chess960Setup> {

		@Override
		protected TableCell<S, Chess960Setup> cell(Layout layout, UISetting settings) {
			// Starts from the cell the base CellUI builds for this layout and settings, then adds
			// the field.
			TableCell<S, Chess960Setup> cell = super.cell(layout, settings);
			Chess960Field field = new Chess960Field();
			// Set once for the current item and again on every item change, so the field shows the
			// right setup when the table reuses the cell for another row.
			field.valueProperty().set(cell.getItem());
			cell.itemProperty().addListener((obs, oldItem, newItem) -> field.valueProperty().set(newItem));
			cell.setGraphic(field);
			// GRAPHIC_ONLY hides any text the base cell might set, leaving only the field visible.
			cell.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
			return cell;
		}				
	}	

}
