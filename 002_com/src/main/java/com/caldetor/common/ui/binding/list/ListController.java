/*
 * Base for controllers that edit a list: subclasses supply getData, setData and newInstance, and
 * the binding points data, add and remove are fetched when the object is built. The add and remove
 * actions copy the current list, change the copy and pass it to setData. They then synchronize the
 * data point and call update, which recomputes whether add and remove are enabled from mayAdd and
 * the current selection.
 */
package com.caldetor.common.ui.binding.list;

import com.caldetor.common.ui.binding.annotations.Action;
import com.caldetor.common.ui.binding.annotations.Selection;
import com.caldetor.common.ui.binding.model.BindingPoint;
import com.caldetor.common.ui.binding.model.ControllerBindingModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ListController<T> extends ControllerBindingModel {

    private BindingPoint data = bindingPoint("data");
    
    private BindingPoint add = bindingPoint("add");
    
    private BindingPoint remove = bindingPoint("remove");
    
    public abstract List<? extends T> getData();

    public abstract void setData(List<? extends T> items);
    
    public abstract T newInstance();

    public void update() {
	add.setEnabled(mayAdd());
	Object[] selected = data.getSelected();
	// A null selection counts as empty, so mayRemove sees an empty list and remove is disabled by
	// default.
	if (selected == null) selected = new Object[0];
	remove.setEnabled(mayRemove(Arrays.asList(selected)));
    }
    
    protected Object[] selected() {
	return data.getSelected();
    }
    
    public boolean mayAdd() {
	return true;
    }
    
    public boolean mayRemove(List<?> data) {
	if (data.size() > 0) {
	    return true;
	}
	return false;
    }
  
    public boolean remove(List<T> selected) {
	// removeAll matches elements by equals; setData is called only when at least one element was
	// removed.
	List<? extends T> list = new ArrayList<T>(getData());
	if (list.removeAll(selected)) {
	    setData(list);
	    return true;
	}
	return false;
    }
    
    private boolean add(List<T> list) {
	list.add(newInstance());
	setData(list);
	return true;
    }
    

    @Action("add")
    public void addData() {
	List<T> list = new ArrayList<T>(getData());
	if (add(list)) {
	    data.synchronize();
	    update();
	}
    }

    @SuppressWarnings("unchecked")
    @Action("remove")
    public void removeData() {
	Object[] selected = data.getSelected();
	// With nothing selected there is nothing to do, so no setData or synchronize happens.
	if (selected == null || selected.length == 0) return;
	if (remove((List<T>) (List<?>) Arrays.asList(selected))) {
	    data.synchronize();
	    update();
	}
    }
    
    @Selection("data")
    public void selectData(Object[] selection) {
	update();
    }
    
    public void synchronize() {
	bindingPoint("data").synchronize();
	update();
    }
    
}
