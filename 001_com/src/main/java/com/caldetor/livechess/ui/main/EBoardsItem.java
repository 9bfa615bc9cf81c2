/*
 * Sidebar category labelled e-Boards that opens the e-Board view when activated. Unlike its
 * siblings, it binds no visibility.
 */
package com.caldetor.livechess.ui.main;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.fx.LiveChess;
import com.caldetor.livechess.fx.controller.EBoardInfoController;

public class EBoardsItem extends CategoryItem {
	public EBoardsItem() {
		super("e-Boards", () -> ServiceAccess.get(LiveChess.class).link(EBoardInfoController.class));
	}
}
