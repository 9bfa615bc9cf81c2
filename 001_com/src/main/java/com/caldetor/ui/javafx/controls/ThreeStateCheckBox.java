/*
 * Extends CheckBox with a nullable Boolean value and an editable flag. Listeners keep the value
 * and the box's selected and indeterminate flags in step in both directions. Null means
 * indeterminate, and true or false mean selected or not. Each change of editable sets disable to
 * its opposite; the listener reacts only to changes, not to the initial false.
 */
package com.caldetor.ui.javafx.controls;

import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckBox;

public class ThreeStateCheckBox extends CheckBox
{
	private ObjectProperty <Boolean> valueProperty;
	private BooleanProperty editableProperty;
	
	public ThreeStateCheckBox(boolean threeState)
	{
		super();
		valueProperty   =new SimpleObjectProperty <>();
		editableProperty=new SimpleBooleanProperty();
		
		setAllowIndeterminate(threeState);
		
		// A change to either flag recomputes the value from both flags, with indeterminate checked
		// before selected.
		selectedProperty().addListener((o,ov,nv)->update(o,ov,nv));
		indeterminateProperty().addListener((o,ov,nv)->update(o,ov,nv));
		valueProperty.addListener((o,ov,nv)->
		{
			if (nv==null)
			{
				setIndeterminate(true);
			}
			else
			{
				setIndeterminate(false);
				setSelected(nv);
			}
		});
		editableProperty.addListener((o,ov,nv)->setDisable(!nv));
		
	}
	
	private void update(Observable o,Boolean ov,Boolean nv)
	{
		if (isIndeterminate())
		{
			setValue(null);
		}
		else if (isSelected())
		{
			setValue(true);
		}
		else
		{
			setValue(false);
		}
	}

	public ObjectProperty<Boolean> valueProperty()
	{
		return valueProperty;
	}
	
	public Boolean getValue()
	{
		return valueProperty().get();
	}
	
	public void setValue(Boolean value)
	{
		valueProperty.set(value);
	}
	
	public BooleanProperty editableProperty()
	{
		return editableProperty;
	}
	
	public boolean isEditable()
	{
		return editableProperty().get();
	}
	
	public void setEditable(boolean value)
	{
		editableProperty().set(value);
	}
}
