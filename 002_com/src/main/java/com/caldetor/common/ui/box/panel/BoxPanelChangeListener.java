package com.caldetor.common.ui.box.panel;

/**
 * 焦点改变事件触发器。
 */
public interface BoxPanelChangeListener {
	/**
	 *	当焦点改变时触发此事件。
	 */
	public void focusChange(BoxPanel bpanel, int oldIndex, int newIndex);
}
