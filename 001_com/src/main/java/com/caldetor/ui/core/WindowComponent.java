/*
 * A titled window part whose close can be refused, resized or forced.
 */
package com.caldetor.ui.core;

import com.caldetor.ui.core.layout.Layout;

import javafx.beans.value.ObservableStringValue;
import javafx.scene.layout.Region;

public interface WindowComponent extends FXUI {

	ObservableStringValue title();

	public Region ui(Layout layout);

	boolean allowClose();

	void close();

	boolean isResizable();

	void forceClose();

	boolean isForceClose();

}
