/*
 * Window wrapper for DetectSerialNrController: the controller is created in ui and closed in
 * close, which hands the edited list back to the tournament. Its identity is the controller class
 * rather than the tournament.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.ui.core.layout.Layout;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.scene.layout.Region;

public class DetectSerialNrWindow extends IdentityWindowComponent {

	private Tournament tournament;
	private DetectSerialNrController controller;
	
	private StringProperty title = new SimpleStringProperty("Detect boards");
	
	public DetectSerialNrWindow(Tournament tournament) {
		this.tournament  = tournament;
	}
	
	@Override
	public ObservableStringValue title() {
		return title;
	}

	@Override
	public Region ui(Layout layout) {
		this.controller = new DetectSerialNrController(tournament);
		return this.controller.ui(layout);
	}

	@Override
	public void close() {
		// Requires ui to have run first, because the controller is null until then.
		this.controller.close();
	}

	@Override
	protected Object identity() {
		return DetectSerialNrController.class;
	}
}
