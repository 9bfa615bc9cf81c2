/*
 * Table column that shows one entity attribute through a hyperlink cell which runs an action on
 * the value. Values come from an FX property bound to the attribute, sorting is off, and layout
 * settings are looked up by attribute.
 */
package com.caldetor.livechess.fx;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.fx.FX;
import com.caldetor.ui.core.AbstractColumnUI;
import com.caldetor.ui.core.CellUI;
import com.caldetor.ui.core.action.UIValueAction;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.UISetting;
import com.caldetor.ui.util.format.ObjectFormatter;

import javafx.scene.control.TableColumn;

public class AttributeActionColumn<S extends Entity, T> extends AbstractColumnUI<S, T> {

	private TableColumn<S, T> tableColumn = new TableColumn<>();
	private Attribute<T> attribute;
	private ObjectFormatter<T> formatter;
	private UIValueAction<T> action;
	private String text;

	public AttributeActionColumn(Attribute<T> attribute, ObjectFormatter<T> formatter, String text, UIValueAction<T> action) {
		
		this.attribute = attribute;
		this.formatter = formatter;
		this.action = action;
		this.text = text;
		
		tableColumn.setCellValueFactory(row -> FX.property(row.getValue(), attribute));
		tableColumn.setSortable(false);
	}
	
	
	/**
	 * Leaves text null; that null is handed to every hyperlink cell this column builds.
	 */
	public AttributeActionColumn(Attribute<T> attribute, ObjectFormatter<T> formatter, UIValueAction<T> action) {
		
		this.attribute = attribute;
		this.formatter = formatter;
		this.action = action;
		
		tableColumn.setCellValueFactory(row -> FX.property(row.getValue(), attribute));
		tableColumn.setSortable(false);
	}

	@Override
	public TableColumn<S, T> ui() {
		return tableColumn;
	}

	@Override
	public CellUI<S, T> cell() {
		// Builds a new cell description on each call, with no link validator.
		return new HyperlinkTableCellUI<>(formatter, text, action, null);
	}

	@Override
	protected UISetting settings(Layout layout) {
		return layout.getSetting(attribute);
	}

}
