/*
 * Builds a label for a bean property. ui(Layout) binds its text, tooltip and icon name to the
 * layout's UISetting for that bean and name, applies the "label" style and installs the setting's
 * event filters. The constructor only stores bean and name; nothing is bound until ui(Layout)
 * runs.
 */
package com.caldetor.ui.javafx.controls;

import com.caldetor.chess.javafx.font.FontAwesomeIcon;
import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.UISetting;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;

public class LabelUI implements FXNodeUI {
	private Label  label;
	private String name;
	private Object bean;
	
	public LabelUI(Object bean,String name) 
	{
		label=new Label();
		this.bean=bean;
		this.name=name;
	}
	
	@Override
	public Label ui() 
	{
		return label;
	}

	@Override
	public Node ui(Layout layout) 
	{
		UISetting setting=layout.getSetting(bean,name);
		
		label.textProperty().bind(layout.getSetting(bean,name).label());
		label.tooltipProperty().bind(setting.tooltipNode());
		// Computed sizes, so min and preferred width follow the content.
		label.setMinWidth(Region.USE_COMPUTED_SIZE);label.setPrefWidth(Region.USE_COMPUTED_SIZE);
		layout.style(label,"label",null,setting);
		setting.handle(label::addEventFilter);

        FontAwesomeIcon icon = new FontAwesomeIcon();
        label.setGraphic(icon);
        icon.nameProperty().bind(setting.icon());

		return label;
	}
}
