/*
 * Wraps a JavaFX Button around a UIAction. The constructor only creates the button. ui(Layout)
 * reads the action's UISetting from the layout and binds the button's text, tooltip, icon and
 * style to it. It also ties the enabled and visible state to the action and fires the action on
 * click. setDefault and focusTraversable return this, so calls can be chained.
 */
package com.caldetor.ui.javafx.controls;

import com.caldetor.chess.javafx.font.FontAwesomeIcon;
import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.action.UIAction;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.UISetting;

import javafx.scene.control.Button;

public class ButtonUI implements FXNodeUI {
	private Button button;
	private UIAction  action;

	public ButtonUI(UIAction action) 
	{
		button =new Button();
		this.action=action;
	}
	
	@Override
	public Button ui() 
	{
		return button;
	}

	@Override
	public Button ui(Layout layout) 
	{
	    FontAwesomeIcon icon    = new FontAwesomeIcon();
		UISetting       setting = layout.getSetting(action.getBean(),action.getName());
		
		button.tooltipProperty().bind(setting.tooltipNode());
		button.textProperty().bind(setting.button());
		button.setGraphic(icon);
		icon.nameProperty().bind(setting.icon());
		layout.style(button,"button",null,setting);
		setting.handle(button::addEventFilter);
		
		button.disableProperty().bind(action.disableProperty());
		button.visibleProperty().bind(action.visibleProperty());

		// Each click fires the action with a new FXView on this button, so the action can reach
		// the button's scene and window.
		button.setOnAction((e)->action.fire(new FXView(button)));

		return button;
	}
	
	public ButtonUI setDefault(boolean value)
	{
		button.setDefaultButton(value);
		return this;
	}

	public ButtonUI focusTraversable(boolean value)
	{
		button.setFocusTraversable(value);
		return this;
	}
}
