/*
 * Mac-specific operations that MacUI loads by class name and forwards to.
 */
package com.caldetor.macos;

import java.awt.Image;

public interface UIMacOS {

	void setUIExit(MacUI.UIExit exit);

	void setDockIconImage(Image icon);

	void setAbout(MacUI.About about);
}
