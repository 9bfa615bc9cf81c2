/*
 * A window part that can report when it is ready and can save.
 */
package com.caldetor.ui.core;

import javafx.beans.property.BooleanProperty;

public interface DialogComponent extends WindowComponent {

	BooleanProperty readyProperty();

	void save();

	String getType();

}
