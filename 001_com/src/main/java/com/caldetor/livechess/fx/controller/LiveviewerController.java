/*
 * Builds a centred panel with a text followed by a hyperlink that asks the LiveChess service to
 * open the local live viewer page. Growing spacers on both sides of the row centre it
 * horizontally, and growing spacers above and below centre it vertically.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.fx.LiveChess;
import com.caldetor.livechess.fx.SpaceUI;
import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.action.UIAction;
import com.caldetor.ui.javafx.controls.HyperlinkUI;
import com.caldetor.ui.javafx.controls.TextUI;
import com.caldetor.ui.javafx.layout.HorizontalLayoutUI;
import com.caldetor.ui.javafx.layout.VerticalLayoutUI;

import javafx.geometry.Pos;

public class LiveviewerController extends VerticalLayoutUI implements FXNodeUI {
	/**
	 * The action's text is looked up under the key "link" for this class; its argument is ignored.
	 */
	private UIAction browse = UIAction.call(this,"link",not -> ServiceAccess.get(LiveChess.class).showDocument("http://localhost:1982/liveviewer/"));
	public LiveviewerController() {
		HorizontalLayoutUI group = new HorizontalLayoutUI();
		group.add(new SpaceUI()).grow();
		group.add(new TextUI(LiveviewerController.class,"liveview"));
		group.add(new HyperlinkUI(browse));
		group.add(new SpaceUI()).grow();
		// Baseline alignment keeps the plain text and the link text on one line.
		group.align(Pos.BASELINE_CENTER);
		add(new SpaceUI()).grow();
		add(group);
		add(new SpaceUI()).grow();
		}
}
