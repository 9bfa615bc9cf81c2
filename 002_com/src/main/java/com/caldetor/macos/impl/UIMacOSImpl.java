/*
 * Implements the Mac operations on the Apple application class. The About menu item calls back
 * into MacUI.About, and quit requests are allowed or cancelled according to MacUI.UIExit. MacUI
 * creates it by name through its implicit public no-argument constructor.
 */
package com.caldetor.macos.impl;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;
import com.caldetor.macos.MacUI;
import com.caldetor.macos.UIMacOS;

public class UIMacOSImpl extends Application implements UIMacOS {

	@Override public void setAbout(final MacUI.About about) {
		setAboutHandler(new AboutHandler() {
			@Override public void handleAbout(AppEvent.AboutEvent e) {
				about.about();
			}
		});
	}

	@Override public void setUIExit(final MacUI.UIExit exit) {
		// A null exit removes any installed quit handler.
		if (exit == null) {
			setQuitHandler(null);
		} else {
			setQuitHandler(new QuitHandler() {
				@Override public void handleQuitRequestWith(AppEvent.QuitEvent e, QuitResponse response) {
					if (exit.mayExit())
						response.performQuit();
					else
						response.cancelQuit();
				}
			});
		}
	}
}
