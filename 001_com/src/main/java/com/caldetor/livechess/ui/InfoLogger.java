/*
 * Takes text one line at a time.
 */
package com.caldetor.livechess.ui;

public interface InfoLogger {

	void log(String line);
	
}
