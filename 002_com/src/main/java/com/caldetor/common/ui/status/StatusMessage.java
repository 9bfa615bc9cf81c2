/*
 * One reported issue: the text shown in its popup row, plus an action run when that row is
 * clicked.
 */
package com.caldetor.common.ui.status;

public interface StatusMessage {

	String message();

	void focus();
}
