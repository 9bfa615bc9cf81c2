/*
 * An empty model: the size is zero and any index throws ArrayIndexOutOfBoundsException.
 */
package com.caldetor.common.ui.box.model;

import com.caldetor.common.ui.box.Box;
import com.caldetor.common.ui.box.panel.BoxPanel;

public class DefaultBoxModel extends AbstractBoxModel {

	@Override
	public Box getBox(BoxPanel panel, int index) {
		throw new ArrayIndexOutOfBoundsException();
	}

	@Override
	public int getSize() {
		return 0;
	}
}
