/*
 * Window that hosts a GameViewPanel as its content pane, sized by pack to the panel's preferred
 * size, with disposal rather than exit on close.
 */
package com.caldetor.livechess.viewer;

import com.caldetor.common.ui.display.FullscreenableFrame;
import com.caldetor.livechess.ui.UICommon;

public class GameViewFrame extends FullscreenableFrame {

	private static final long serialVersionUID = 1L;
	
	public GameViewFrame(GameViewPanel group) {
		setIconImage(UICommon.applicationIcon());
		setResizable(true);
		setContentPane(group);
		pack();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationByPlatform(true);
		dispose();
	}

}
