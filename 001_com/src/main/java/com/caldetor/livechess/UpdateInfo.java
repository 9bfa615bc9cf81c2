/*
 * Plain mutable holder for one long value named last.
 */
package com.caldetor.livechess;

public class UpdateInfo {

	public long last;
	
}
