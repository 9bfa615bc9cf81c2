/*
 * Table column that binds one entity attribute to a given cell description, with sorting off and
 * layout settings looked up by attribute. The same cell instance is returned on every call.
 */
package com.caldetor.livechess.fx;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.fx.FX;
import com.caldetor.ui.core.AbstractColumnUI;
import com.caldetor.ui.core.CellUI;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.UISetting;

import javafx.scene.control.TableColumn;

public class AttributeColumnUI<S extends Entity, T> extends AbstractColumnUI<S, T> {

	private TableColumn<S, T> tableColumn = new TableColumn<>();
	private Attribute<T> attribute;
	private CellUI<S, T> cell;

	public AttributeColumnUI(Attribute<T> attribute, CellUI<S, T> cell) {
		
		this.attribute = attribute;
		this.cell = cell;
		
		tableColumn.setCellValueFactory(row -> FX.property(row.getValue(), attribute));
		tableColumn.setSortable(false);
	}

	@Override
	public TableColumn<S, T> ui() {
		return tableColumn;
	}

	@Override
	public CellUI<S, T> cell() {
		return cell;
	}

	@Override
	protected UISetting settings(Layout layout) {
		return layout.getSetting(attribute);
	}

}
