/*
 * Wraps a ComboBox whose options come from an OptionSupplier. Its prompt, tooltip, widths and
 * event filters come from the layout's UISetting for the bean and name. No options are loaded at
 * construction. Instead, ui(Layout) installs a listener that replaces the items each time the box
 * becomes armed, so the list shows what the supplier returns at that moment.
 */
package com.caldetor.ui.javafx.controls;

import com.caldetor.ui.core.ControlUI;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.OptionSupplier;
import com.caldetor.ui.core.layout.UISetting;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.Property;
import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;

public class ComboBoxUI<T> implements ControlUI<T> 
{
	private ComboBox<T> comboBox;
	
	/**
	 * Public, and read again on every arming, so a replacement supplier takes effect the next time
	 * the box is armed.
	 */
	public  OptionSupplier<T>   filter;
	private Object  bean;
	private String  name;

	public ComboBoxUI(Object bean,String name,OptionSupplier<T> filter) 
	{
		this.comboBox=new ComboBox<T>();
		this.bean    =bean;
		this.name    =name;
		this.filter  =filter;
	}
			
	@Override
	public ComboBox<T> ui() 
	{
		return comboBox;
	}
	
	@Override
	public ComboBox<T> ui(Layout layout) 
	{
		UISetting setting=layout.getSetting(bean,name);
		
		comboBox.getEditor().promptTextProperty().bind(setting.prompt());
		// reload the options each time the box is armed
		comboBox.armedProperty().addListener((o,ov,nv)->
		{
		    if (nv)
		    {
                // The supplier is called with a null argument, and its result goes into a new
                // observable list that replaces the previous items.
                comboBox.setItems(
                        FXCollections.observableArrayList(filter.get(null))
                        );
		    }
		});
		comboBox.tooltipProperty().bind(setting.tooltipNode());
		comboBox.minWidthProperty().bind(setting.columnMinWidth());
		comboBox.prefWidthProperty().bind(setting.columnPrefWidth());
		comboBox.maxWidthProperty().bind(setting.columnMaxWidth());
		
		setting.handle(comboBox::addEventFilter);

		return comboBox;
	}
	
	@Override
	public BooleanProperty visibleProperty() 
	{
		return comboBox.visibleProperty();
	}

	@Override
	public BooleanProperty editableProperty() 
	{
		return comboBox.editableProperty();
	}

	@Override
	public Property<T> property() 
	{
		return comboBox.valueProperty();
	}

	@Override
	public void requestFocus() {
		comboBox.requestFocus();
	}
}
