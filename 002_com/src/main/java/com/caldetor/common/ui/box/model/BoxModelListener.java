/*
 * Callback receiving the start and end values passed to fireBoxModelChange.
 */
package com.caldetor.common.ui.box.model;

public interface BoxModelListener {

	void onBoxModelChange(int start, int end);
}
