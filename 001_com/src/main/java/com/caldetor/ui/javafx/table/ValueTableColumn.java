/*
 * Describes an unsortable table column that displays each row object itself, converted to text by
 * ValueTableCellUI. The bean class and name serve both as its UIKey and as the key for its layout
 * settings.
 */
package com.caldetor.ui.javafx.table;

import com.caldetor.ui.core.AbstractColumnUI;
import com.caldetor.ui.core.CellUI;
import com.caldetor.ui.core.UIKey;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.UISetting;

import java.util.function.Function;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.TableColumn;

public class ValueTableColumn<S> extends AbstractColumnUI<S, S> implements UIKey {
	private TableColumn<S, S> tableColumn = new TableColumn<>();
	private Function<S, String> converter;
	private Class<?> bean;
	private String name;

	public ValueTableColumn(Class<?> bean, String name, Function<S, String> converter) {
		this.bean = bean;
		this.name = name;
		this.converter = converter;
		// Wrapping the row value itself makes the cell value type equal to the row type S, so the
		// converter receives the whole row object.
		tableColumn.setCellValueFactory((v) -> new SimpleObjectProperty<>(v.getValue()));
		tableColumn.setSortable(false);
	}

	@Override
	public TableColumn<S, S> ui() {
		return tableColumn;
	}

	@Override
	public CellUI<S, S> cell() {
		return new ValueTableCellUI<S>(converter);
	}

	@Override
	protected UISetting settings(Layout layout) {
		return layout.getSetting(bean, name);
	}

	@Override
	public String getUIName() {
		return name;
	}

	@Override
	public Class<?> getUIClass() {
		return bean;
	}

}
