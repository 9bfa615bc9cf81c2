/*
 * Window component for editing one Setting. Its identity is the setting object itself, its title
 * is fixed from the key at construction, and each ui call builds new content with a
 * SettingController.
 */
package com.caldetor.livechess.fx.config;

import com.caldetor.livechess.fx.controller.IdentityWindowComponent;
import com.caldetor.livechess.fx.controller.SettingController;
import com.caldetor.ui.core.layout.Layout;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.scene.layout.Region;

public class SettingWindow extends IdentityWindowComponent {

	private SimpleStringProperty title = new SimpleStringProperty();
	
	private Setting setting;
	
	protected SettingWindow(Setting setting) {
		this.setting = setting;
		// Computed once, so a later key change does not update the title.
		this.title.set("Settings for " + setting.getKey());
	}

	
	@Override
	protected Object identity() {
		return setting;
	}

	
	@Override
	public ObservableStringValue title() {
		return title;
	}

	@Override
	public void close() {
		//nothing
	}

	@Override
	public Region ui(Layout layout) {
		return new SettingController(setting).ui(layout);
	}

}
