/*
 * Adds pairing-specific state on top of ReconstructionModel: the pairing itself, an editable
 * result, a comment, and a recording flag. Subclasses decide where result and comment come from
 * and where edits go, and must implement dispose. The accessors always return the same property
 * instances, so bindings made by a controller stay valid for the model's lifetime.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.livechess.api.constants.Result;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.services.Reconstruction;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public abstract class PairingReconstructionModel extends ReconstructionModel {

	private Pairing pairing;
	private SimpleObjectProperty<Result> result = new SimpleObjectProperty<>(this,"result");
	private StringProperty comment = new SimpleStringProperty();
	/**
	 * The default of true is always replaced by the constructor argument.
	 */
	private BooleanProperty recording =  new SimpleBooleanProperty(true);
	
	
	protected PairingReconstructionModel(Pairing pairing,Reconstruction reconstruction,boolean recording) {
		super(reconstruction);
		this.pairing = pairing;
		this.recording.setValue(recording);
	}
	public Pairing getPairing() {
		return pairing;
	}
	
	public abstract void dispose();
	public final ObjectProperty<Result> result() {
		return result;
	}
	public final StringProperty comment() {
		return comment;
	}
	public BooleanProperty recordingProperty() {
		return recording;
	}
}
