/*
 * A TableColumn subclass that adds nothing beyond a plain constructor.
 */
package com.caldetor.livechess.fx.config;

import javafx.scene.control.TableColumn;

public class SettingTableColumn<S, T> extends TableColumn<S, T> {
	
	public SettingTableColumn() {
		super();
	}
	
}
