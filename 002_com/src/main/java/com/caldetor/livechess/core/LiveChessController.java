/*
 * Detail controller for the navigator: showDetail returns true when it accepts the selected
 * object, after which LiveChess shows its view.
 */
package com.caldetor.livechess.core;

import com.caldetor.livechess.ui.UIController;

public interface LiveChessController extends UIController {

	boolean showDetail(Object object);

}
