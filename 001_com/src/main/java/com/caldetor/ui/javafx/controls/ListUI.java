/*
 * Wraps a ListView whose cells render items through the given ObjectFormatter, and exposes its
 * items, selection model and selected items to callers. The list starts with the ListView's
 * default selection mode. setSelectionModel, clearSelection and select change the selection and
 * return this for chaining. ui(Layout) only applies the "list" style with no setting.
 */
package com.caldetor.ui.javafx.controls;

import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.javafx.cell.FormatterListCell;
import com.caldetor.ui.util.format.ObjectFormatter;

import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.ListView;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.SelectionMode;

public class ListUI<T> implements FXNodeUI {
	private ListView<T> list;
	
	public ListUI(ObjectFormatter<T> formatter)
	{
		list=new ListView<>();
        // Every cell the view creates shares the same formatter.
        list.setCellFactory(v -> new FormatterListCell<>(formatter));
	}
	
	public ObjectProperty<ObservableList<T>> items()
	{
	    return list.itemsProperty();
	}
	
	public ObservableList<T> selectedItems()
	{
	    // Returns the live observable list, which changes as the selection changes.
	    return list.getSelectionModel().getSelectedItems();
	}
	
	public MultipleSelectionModel<T> selectionModel()
	{
	    return list.getSelectionModel();
	}
	
    @Override
    public ListView<T> ui() 
    {
      return list;
    }

	@Override
	public ListView<T> ui(Layout layout) 
	{
		layout.style(list,"list",null,null);
		return list;
	}
	
	public ListUI<T> setSelectionModel(SelectionMode mode)
	{
	    list.getSelectionModel().setSelectionMode(mode);
	    return this;
	}
	
	public ListUI<T> clearSelection()
	{
	    list.getSelectionModel().clearSelection();
	    return this;
	}
	
	public ListUI<T> select(T item)
	{
	    list.getSelectionModel().select(item);
	    return this;
	}
}
