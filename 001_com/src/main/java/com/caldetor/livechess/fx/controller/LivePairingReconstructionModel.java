/*
 * Keeps a pairing's reconstruction view in step with a live game in both directions. Callbacks
 * from the live game are queued onto the JavaFX application thread with Platform.runLater. There
 * they either refresh the clock and reconstruction through sync, or copy the result or comment
 * into the inherited properties. Edits to those properties, and operator moves or end marks, go
 * the other way: into the live game, followed by recording.update(). The listener added in the
 * constructor stays attached until dispose is called.
 */
package com.caldetor.livechess.fx.controller;

import be.priratix.move.Move;

import com.caldetor.chess.eboard.pcr.PCREvent;
import com.caldetor.dgt.ChessClock;
import com.caldetor.dgt.reconstruction.ChangeNode;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.services.LiveGame;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;

public class LivePairingReconstructionModel extends PairingReconstructionModel {
	
	
	private LiveGame recording;
	private ReadOnlyObjectWrapper<ChessClock> chessClock = new ReadOnlyObjectWrapper();
	/**
	 * True only while onChange copies a value from the live game into a property, so the property
	 * listeners skip writing that same value back to the game.
	 */
	private boolean change;
	
	
	private LiveGame.Listener listener = new LiveGame.Listener() {

		@Override
		public void onReset(LiveGame recording) {
			 // A reset calls sync with true and a plain update calls it with false; both run later
			 // on the FX thread, so the clock and reconstruction are only touched there.
			 Platform.runLater( () -> sync(true));			
		}

		@Override
		public void onUpdate(LiveGame recording,boolean gameChanged) {
     			 Platform.runLater( () -> sync(false));			
		}
		@Override
		public void onChange(LiveGame recording,String property ) {
			 Platform.runLater( () ->  {
				 change =true;
				 // Only the "result" and "comment" property names copy anything; any other name
				 // leaves the model unchanged.
				 switch(property) {
				 	case "result" : result().set(recording.getResult());break;
				 	case "comment": comment().set(recording.getComment());
				 	default:
				 }
				 change = false; 
			 });			
		}
	};

	public LivePairingReconstructionModel(Pairing pairing,LiveGame recording) {
		super(pairing,recording.getReconstruction(),true);
		this.recording = recording;
		// The starting value is set before the listener is added, so this first set is not pushed
		// back into the live game.
		this.result().set(recording.getResult());
		this.result().addListener((observable,oldValue,newValue) -> {
			if (this.change) {
				return;
			}
			recording.setResult(newValue);
		});
		this.comment().set(recording.getComment());
		this.comment().addListener((observable,oldValue,newValue) -> {
			if (this.change) {
				return;
			}
			recording.setComment(newValue);
		});	
		// The model is registered here and unregistered only in dispose.
		recording.addListener(listener);
		chessClock.set(getReconstruction().getClock());
	}

	
	@Override
	public ChangeNode<PCREvent> setOperatorMove(ChangeNode<PCREvent> node, Move move) {
		ChangeNode<PCREvent> retv = super.setOperatorMove(node, move);
		// After the superclass applies the edit, update() tells the live game that its
		// reconstruction changed.
		recording.update();
		return retv;
	}
		
	@Override
	public ChangeNode<PCREvent> setEnd(ChangeNode<PCREvent> node) {
		ChangeNode<PCREvent> retv = super.setEnd(node);
		recording.update();
		return retv;
	}

	
	protected void sync(boolean reset) {
		chessClock.set(getReconstruction().getClock());
		update(reset);		
	}
	@Override
	public ObservableValue<ChessClock> chessClock() {
		return chessClock;
	}

	@Override
	public void dispose() {
		recording.removeListener(this.listener);
	}

}
