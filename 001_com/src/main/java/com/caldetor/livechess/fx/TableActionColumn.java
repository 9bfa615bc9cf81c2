/*
 * Builds a table column that cannot be sorted and that hands each cell the whole row object rather
 * than one property of it. The cell is a hyperlink cell built from the given formatter and action.
 * One constructor gives that cell a fixed label, and the other gives it a link validator instead.
 * Layout settings for the column are looked up through the cell's action.
 */
package com.caldetor.livechess.fx;

import com.caldetor.ui.core.AbstractColumnUI;
import com.caldetor.ui.core.CellUI;
import com.caldetor.ui.core.action.UIValueAction;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.UISetting;
import com.caldetor.ui.javafx.cell.HasLinkValueFactory;
import com.caldetor.ui.util.format.ObjectFormatter;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.TableColumn;

public class TableActionColumn<S> extends AbstractColumnUI<S, S>
{
	private TableColumn<S, S> tableColumn;
	private HyperlinkTableCellUI<S, S> cell;
	
	public TableActionColumn( UIValueAction<S> action, ObjectFormatter<S> formatter, String label )
	{
		tableColumn = new TableColumn<>();

		// The column object is created before this check, but a null formatter still aborts
		// construction with a NullPointerException.
		if ( formatter == null)
			throw new NullPointerException();

		this.cell = new HyperlinkTableCellUI<S, S>( formatter, label, action, null );

		// The value is the row item itself wrapped in a property, which is why the column is typed
		// S to S.
		tableColumn.setCellValueFactory( row -> {
			return new SimpleObjectProperty<S>(row.getValue());
		});
		// With sorting off, clicking the header never reorders the rows by this column.
		tableColumn.setSortable(false);
	}
	
	public TableActionColumn( UIValueAction<S> action, ObjectFormatter<S> formatter, HasLinkValueFactory<S> linkValidator )
	{
		tableColumn = new TableColumn<>();

		if ( formatter == null)
			throw new NullPointerException();

		this.cell =  new HyperlinkTableCellUI<S, S>( formatter, null, action, linkValidator );

		tableColumn.setCellValueFactory( row -> {
			return new SimpleObjectProperty<S>(row.getValue());
		});
		tableColumn.setSortable(false);
	}
	
	@Override
	public TableColumn<S, S> ui() {
		return tableColumn;
	}

	@Override
	public CellUI<S, S> cell() {
		return cell;
	}
	
	@Override
	protected UISetting settings( Layout layout )
	{
		// The constructors do not check the action, so it must be non-null here, where it serves
		// as the lookup key and supplies the setting's name.
		return layout.getSetting( cell.getAction(), cell.getAction().getName() );
	}

}
