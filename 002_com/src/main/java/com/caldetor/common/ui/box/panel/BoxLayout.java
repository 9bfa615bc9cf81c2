package com.caldetor.common.ui.box.panel;

import com.caldetor.common.ui.box.Box;

/**
 * init resets the layout, then layout returns each box's x in turn.
 */
public interface BoxLayout {
	
	void init(int x, int width, int advance);
	int width();
	int layout(Box box);
	int ascent();
	int descent();
}
