package com.caldetor.livechess.api;

/**
 * Callback to show a link or a message.
 * 
 */
public interface PopupCallback {

	/**
	 * A link is passed as a URL string, while showMessage takes plain text.
	 */
	void showLink(String url);

	void showMessage(String message);

}
