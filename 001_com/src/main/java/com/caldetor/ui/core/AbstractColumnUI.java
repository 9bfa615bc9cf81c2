package com.caldetor.ui.core;

import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.UISetting;

import java.util.Comparator;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;

/**
 * A column styled by its setting: header text and tooltip, widths, and cells built by its CellUI.
 * Columns are neither editable nor sortable unless asked.
 */
public abstract class AbstractColumnUI<S, T> implements ColumnUI<S, T> {

	private boolean editable;
	private boolean sortable;
	private Comparator<T> comparator;
	private Pos alignment;

	protected abstract UISetting settings(Layout layout);

	@Override
	public AbstractColumnUI<S, T> editable() {
		editable = true;
		return this;
	}

	@Override
	public AbstractColumnUI<S, T> sortable() {
		sortable = true;
		return this;
	}

	@Override
	public AbstractColumnUI<S, T> sortable(Comparator<T> comparator) {
		this.comparator = comparator;
		return sortable();
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public AbstractColumnUI<S, T> align(Pos alignment) {
		this.alignment = alignment;
		return this;
	}

	@Override
	public TableColumn<S, T> ui(Layout layout) {
		TableColumn<S, T> column = ui();
		UISetting setting = settings(layout);
		// A column that brings its own header graphic keeps it; others get a label.
		if (column.getGraphic() == null) {
			Label header = new Label();
			header.textProperty().bind(setting.label());
			header.tooltipProperty().bind(setting.tooltipNode());
			setting.handle(header::addEventFilter);
			column.setGraphic(header);
		}
		// Set, not bound: the table's resize policy and header drags change the widths.
		column.setMinWidth(setting.columnMinWidth().get());
		column.setPrefWidth(setting.columnPrefWidth().get());
		column.setMaxWidth(setting.columnMaxWidth().get());
		layout.style(column, "column", null, setting);
		column.setEditable(editable);
		column.setSortable(sortable);
		if (comparator != null) {
			column.setComparator(comparator);
		}
		CellUI<S, T> cell = cell();
		column.setCellFactory(c -> {
			TableCell<S, T> retv = cell.build(layout, setting);
			if (alignment != null) {
				retv.setAlignment(alignment);
			}
			return retv;
		});
		return column;
	}
}
