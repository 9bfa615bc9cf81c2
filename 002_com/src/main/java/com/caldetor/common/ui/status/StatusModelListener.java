/*
 * A callback that a StatusModel makes after its messages change, passing itself as the argument.
 */
package com.caldetor.common.ui.status;

public interface StatusModelListener {

	public void onStatusModelChange(StatusModel arg);
}
