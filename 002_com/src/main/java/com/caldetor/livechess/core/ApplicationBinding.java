/*
 * Declares the menu actions and the upload check box that ApplicationFrame places in its menu and
 * status bar. Their names match the @Action and @Triggers names handled by ApplicationController,
 * which is attached as the binding model.
 */
package com.caldetor.livechess.core;

import com.caldetor.common.ui.binding.DefaultBinding;
import com.caldetor.common.ui.binding.components.BindingAction;
import com.caldetor.livechess.ui.UICommon;

import javax.swing.JCheckBox;

public class ApplicationBinding extends DefaultBinding {

	protected JCheckBox upload = new JCheckBox("Game Upload");

	protected BindingAction file = new BindingAction("File");

	protected BindingAction preferences = new BindingAction("Preferences",
			UICommon.icon("gear"));

	protected BindingAction caissa = new BindingAction(
			"Ca\u00cfssa Board Module Updater");

	protected BindingAction about = new BindingAction("About");

	protected BindingAction quit = new BindingAction("Quit");

	public ApplicationBinding() {
		// Not focusable, so clicking the box does not take keyboard focus away from the rest of
		// the window.
		upload.setFocusable(false);

	}
}
