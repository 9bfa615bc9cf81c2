/*
 * Shows bound text for a bean and name. ui(Layout) takes the label text and icon from the layout's
 * UISetting, styles the node as "text" and adds the setting's event filters. Unlike LabelUI, it
 * binds no tooltip and places no upper limit on the width.
 */
package com.caldetor.ui.javafx.controls;

import com.caldetor.chess.javafx.font.FontAwesomeIcon;
import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.UISetting;

import javafx.scene.control.Label;
import javafx.scene.layout.Region;

public class TextUI implements FXNodeUI {
    private Label  label;
    private String name;
    private Object bean;
    
    public TextUI(Object bean,String name) 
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
    public Label ui(Layout layout) 
    {
        UISetting setting=layout.getSetting(bean,name);
        
        label.textProperty().bind(setting.label());
        // A max width of Double.MAX_VALUE lets a parent layout stretch the label to any width it
        // offers.
        label.setMinWidth(Region.USE_COMPUTED_SIZE);label.setPrefWidth(Region.USE_COMPUTED_SIZE);label.setMaxWidth(Double.MAX_VALUE);
        layout.style(label,"text",null,setting);
        setting.handle(label::addEventFilter);

        FontAwesomeIcon icon = new FontAwesomeIcon();
        label.setGraphic(icon);
        icon.nameProperty().bind(setting.icon());

        return label;
    }
}
