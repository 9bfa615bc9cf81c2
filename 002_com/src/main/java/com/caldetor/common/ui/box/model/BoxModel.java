/*
 * An indexed source of boxes built for a given panel, with listeners told of changes.
 */
package com.caldetor.common.ui.box.model;

import com.caldetor.common.ui.box.Box;
import com.caldetor.common.ui.box.panel.BoxPanel;

public interface BoxModel {

	public int getSize();

	public Box getBox(BoxPanel panel, int index);

	public void addBoxModelListener(BoxModelListener listener);

	public void removeBoxModelListener(BoxModelListener listener);
}
