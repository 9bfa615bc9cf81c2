/*
 * Adapts a ThreeStateCheckBox to the ControlUI contract and forwards visibility, editability and
 * focus to it; the exposed value is the box's nullable Boolean value property, not its selected
 * flag.
 */
package com.caldetor.ui.javafx.controls;

import com.caldetor.ui.core.ControlUI;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.Property;
import javafx.scene.control.CheckBox;

public class CheckBoxUI implements ControlUI<Boolean> {
	private ThreeStateCheckBox ui=null;

	public CheckBoxUI(boolean threeState) 
	{
		ui=new ThreeStateCheckBox(threeState);
	}

	@Override
	public CheckBox ui() {
		return ui;
	}

	@Override
	public BooleanProperty visibleProperty() 
	{
		return ui.visibleProperty();
	}

	@Override
	public BooleanProperty editableProperty() 
	{
		return ui.editableProperty();
	}

	@Override
	public Property<Boolean> property() {
		return ui.valueProperty();
	}

	@Override
	public void requestFocus() {
		ui.requestFocus();
	}
}
