/*
 * Wraps a TextField that edits a typed value, with three ways to link the text to that value. The
 * private constructor behind entryField exposes the raw text property. The converter constructor
 * goes through a TextFormatter. The option constructor hands the field to AutoComplete together
 * with a separate value property. ui(Layout) then binds column count, prompt and tooltip to the
 * layout's UISetting and installs its event filters.
 */
package com.caldetor.ui.javafx.controls;

import com.caldetor.ui.core.ControlUI;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.OptionSupplier;
import com.caldetor.ui.core.layout.UISetting;
import com.caldetor.ui.javafx.cell.AutoComplete;
import com.caldetor.ui.util.format.ObjectFormatter;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.util.StringConverter;

public class TextFieldUI<T> implements ControlUI<T> 
{
	private TextField        field = new TextField();
    private Property<T>      property;
	private Object           bean;
	private String           name;
	
	public static TextFieldUI<String> entryField(Object bean,String name)
	{
	    return new TextFieldUI<>(bean,name);
	}
	
	@SuppressWarnings("unchecked")
    private TextFieldUI(Object bean,String name) 
	{
		this.bean=bean;
		this.name=name;
		
		field=new TextField();
		// The cast holds only when T is String; entryField is the only caller and fixes T to
		// String.
		property=(Property<T>)field.textProperty();
	}
	
    public TextFieldUI(Object bean,String name,StringConverter<T> converter) 
    {
        this.bean=bean;
        this.name=name;
        
        field     =new TextField();
        TextFormatter<T> formatter = new TextFormatter<T>(converter);
        field.setTextFormatter(formatter);
        // The exposed property is the formatter's value, not the text, so it changes only when the
        // converter accepts committed text.
        property=formatter.valueProperty();
    }


	public TextFieldUI(Object bean,String name,OptionSupplier<T> filter,ObjectFormatter<T> formatter) 
	{
		this.bean=bean;
		this.name=name;
		
	    // The value is a standalone property rather than one of the field's own, and it is passed
	    // to AutoComplete.setup together with the field created at declaration.
	    property=new SimpleObjectProperty<T>();
	    AutoComplete.setup(field,formatter,filter,property);
	}

    @Override
    public Property<T> property()
    {
        return property;
    }

    @Override
    public BooleanProperty editableProperty() {
        return field.editableProperty();
    }

	@Override
	public TextField ui() {
		return field;
	}

	@SuppressWarnings("resource")
	@Override
	public TextField ui(Layout layout) 
	{
        UISetting settings = layout.getSetting(bean,name);
        field.prefColumnCountProperty().bind(settings.prefColumnCount());
        field.promptTextProperty().bind(settings.prompt());
        
        // Alignment is fixed here rather than taken from the setting.
        field.setAlignment(Pos.BASELINE_LEFT);
        
        field.tooltipProperty().bind(settings.tooltipNode());
        settings.handle(field::addEventFilter);
		return field;
	}

    @Override
    public BooleanProperty visibleProperty() {
        return field.visibleProperty();
    }
    
    @Override
    public void requestFocus() {
        field.requestFocus();
    }
}
