/*
 * Collects tab entries, each made of a bean, a name and a content node, and turns them into a
 * TabPane when ui(Layout) runs. It handles each entry in insertion order: it builds the content,
 * wraps it in a non-closable tab, and binds the tab's title and tooltip to the entry's UISetting.
 * Entries added after ui(Layout) get no tab from that call.
 */
package com.caldetor.ui.javafx.controls;

import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.core.layout.UISetting;

import java.util.LinkedList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

public class TabUI implements FXNodeUI {
	private TabPane tabPane;
	private List<UITabContent> items;
	
	public TabUI()
	{
		tabPane=new TabPane();
		items=new LinkedList<>();
	}
	
	public UITabContent add(Object bean,String name,FXNodeUI ui) 
	{
		UITabContent retv=new UITabContent(bean,name,ui);
	    items.add(retv);
		return retv;
	}
	@Override
	public TabPane ui() {
		return tabPane;
	}

	@SuppressWarnings("resource")
	@Override
	public TabPane ui(Layout layout) {

		layout.style(tabPane,"tab",null,null);
		for (UITabContent entry:items)
		{
			Node node=entry.content.ui(layout);
			Tab tab=new Tab();
			tab.setClosable(false);
			tab.setContent(node);

			UISetting setting = layout.getSetting(entry.bean,entry.name);
			
			tab.textProperty().bind(setting.label());
			tab.tooltipProperty().bind(setting.tooltipNode());
			layout.style(node,"tab-content",null,setting);
			// Here the setting's handlers go onto the content node as event handlers, not as the
			// event filters the other controls install.
			setting.handle(node::addEventHandler);

			tabPane.getTabs().add(tab);
		}
		return tabPane;
	}

	public class UITabContent {
		private Object     bean;
		private String     name;
		private FXNodeUI content;
		
		private UITabContent(Object bean,String name,FXNodeUI content) 
		{
			this.bean=bean;
			this.name=name;
			this.content=content;
		}
		
		public String getName()
		{
		    return name;
		}
	    public FXNodeUI getContent()
		{
	      return content;
		}
	}
}
