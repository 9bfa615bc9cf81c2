/*
 * Builds date editors for LocalDate values from DatePicker, as a form control and as table cells.
 * The control keeps the bean and property name until ui(Layout) looks up that property's layout
 * settings and binds the picker's widths and prompt to them. Each table cell holds its own picker
 * as its only visible content.
 */
package com.caldetor.livechess.fx.ui;

import com.caldetor.ui.core.CellUI;
import com.caldetor.ui.core.ControlUI;
import com.caldetor.ui.core.UIFactory;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.UISetting;

import java.time.LocalDate;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableCell;

public class LocalDateUI implements UIFactory<LocalDate> {
	public static final UIFactory<?> FACTORY = new LocalDateUI();

	@Override
	public LocalDateControlUI control(Object bean, String name) {
		// bean and name are stored so the layout settings can be found later, when the picker is
		// placed.
		return new LocalDateControlUI(bean, name);
	}

	@Override
	public <S> CellUI<S, LocalDate> cell() {
		return new LocalDateCellUI<S>();
	}

	private static class LocalDateControlUI implements ControlUI<LocalDate> {
		private DatePicker ui;
		private Object bean;
		private String name;
		
		public LocalDateControlUI(Object bean, String name) {
			ui = new DatePicker();
			this.bean = bean;
			this.name = name;
		}

		@Override
		public DatePicker ui() {
			return ui;
		}

		@Override
		public DatePicker ui(Layout layout) {
			// Settings are looked up by bean and property name; the bindings below make later
			// changes to them resize the picker or change its prompt.
			UISetting settings = layout.getSetting(bean, name);
			// Bound, so calling ui(layout) a second time on the same control would replace these
			// bindings with those of the new layout.
			ui.minWidthProperty().bind(settings.columnMinWidth());
			ui.prefWidthProperty().bind(settings.columnPrefWidth());
			ui.maxWidthProperty().bind(settings.columnMaxWidth());
			ui.promptTextProperty().bind(settings.prompt());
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
		public ObjectProperty<LocalDate> property() {
			return ui.valueProperty();
		}

		@Override
		public void requestFocus() {
			ui.requestFocus();
		}

	}

	private static class LocalDateCellUI<S> extends CellUI<S, LocalDate> {

		@Override
		public TableCell<S, LocalDate> ui() {
			// A new picker for each cell, so rows that reuse different cells never share one
			// picker.
			DatePicker ui = new DatePicker();

			TableCell<S, LocalDate> cell = super.ui();
			cell.setGraphic(ui);
			// The picker follows the cell's item when the table reuses the cell for another row,
			// while the user can still pick a date in it.
			ui.setValue(cell.getItem());
			cell.itemProperty().addListener((obs, oldItem, newItem) -> ui.setValue(newItem));
			// GRAPHIC_ONLY shows only the picker, never the cell's text.
			cell.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

			return cell;
		}

	}

}
