/*
 * Presents a UIAction as a hyperlink. Its label, tooltip, style and icon come from the action's
 * UISetting, and its enabled and visible state come from the action's properties. Activating the
 * link fires the action with an FXView on the link.
 */
package com.caldetor.ui.javafx.controls;

import com.caldetor.chess.javafx.font.FontAwesomeIcon;
import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.action.UIAction;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.UISetting;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.Hyperlink;
import javafx.scene.layout.Region;

public class HyperlinkUI implements FXNodeUI {
	private Hyperlink link;
    private UIAction   action;
	
	public HyperlinkUI(UIAction action) 
	{
		link=new Link();
		this.action=action;
	}
	
	@Override
	public Hyperlink ui() 
	{
		return link;
	}
    
	@SuppressWarnings("resource")
	@Override
	public Node ui(Layout layout) 
	{
		UISetting setting=layout.getSetting(action.getBean(),action.getName());
		
		link.textProperty().bind(layout.getSetting(action.getBean(),action.getName()).label());
		link.tooltipProperty().bind(setting.tooltipNode());
		// Computed sizes, so the width follows the text and icon.
		link.setMinWidth(Region.USE_COMPUTED_SIZE);link.setPrefWidth(Region.USE_COMPUTED_SIZE);
		layout.style(link,"label",null,setting);
		setting.handle(link::addEventFilter);

	    FontAwesomeIcon icon    = new FontAwesomeIcon();
	    link.setGraphic(icon);
        icon.nameProperty().bind(setting.icon());

        link.disableProperty().bind(action.disableProperty());
        link.visibleProperty().bind(action.visibleProperty());

        // Activation by click or keyboard calls action.fire with a new FXView on the link.
        link.setOnAction((e)->action.fire(new FXView(link)));
		return link;
	}
	
	private static class Link extends Hyperlink
	{
		/**
		 * Replaces Hyperlink.fire, which also sets the visited property. This version only emits
		 * an ActionEvent while enabled, so the link keeps its unvisited look.
		 */
		public void fire() 
		{
			if (!isDisabled()) fireEvent(new ActionEvent());
		}
	}
}
