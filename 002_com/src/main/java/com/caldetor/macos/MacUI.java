package com.caldetor.macos;

import java.awt.Image;

/**
 * Utility class for doing Mac OS specific actions.
 * 
 * The trick here is to avoid any compile-time
 * dependencies on the strangely named Java libraries
 * that are only available on Mac OS.
 */
public class MacUI {
	private UIMacOS os;

	/**
	 * Create an instance of this class.
	 * If the mac specific support classes are not available
	 * this method returns null. In other words: always check
	 * the return value.
	 */
	public static MacUI getInstance(String name, String version) {
		// These properties are set even when null is returned below.
		System.setProperty("com.apple.mrj.application.apple.menu.about.name", name);
		System.setProperty("com.apple.mrj.version", version);
	    System.setProperty("apple.laf.useScreenMenuBar","true");
		try {
			String cls = UIMacOS.class.getName(); 
			int index = cls.lastIndexOf('.');
			// com.caldetor.macos.UIMacOS becomes com.caldetor.macos.impl.UIMacOSImpl. This needs a
			// public no-argument constructor.
			cls = cls.substring(0, index) + ".impl" + cls.substring(index) + "Impl";
			return new MacUI((UIMacOS)Class.forName(cls).newInstance());
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		} catch (ClassNotFoundException e) {
		} catch (NoClassDefFoundError error) {
		} catch (Throwable thr) {
		}
		return null;
	}
	
	private MacUI(UIMacOS os) {
		this.os = os;
	}
	
	public void setUIExit(UIExit exit) {
		os.setUIExit(exit);
	}
	
	public interface UIExit {

		/**
		 * Check if the client may exit.
		 * 
		 * This will be called when the user requests a normal
		 * system exit (the Quit option in the Mac OS menu bar).
		 * 
		 * @return true if exiting is allowed
		 */
		boolean mayExit();
	}


	public void setIconImage(Image image) {
		os.setDockIconImage(image);		
	}

	public void setAbout(About about) {
		os.setAbout(about);
	}
	
	public interface About {
		void about();
	}
}
