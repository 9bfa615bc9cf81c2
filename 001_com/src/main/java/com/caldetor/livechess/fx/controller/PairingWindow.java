/*
 * Opens one window per pairing that has a recorded or live game. On building the UI, it picks a
 * model: a live game gets a LivePairingReconstructionModel. Otherwise the stored game is fetched
 * and reconstructed, and any failure there becomes an IllegalStateException. A
 * PairingReconstructionController is then created over that model. Closing the window disposes the
 * model, which detaches a live model from its game. The stop-recording action asks the API service
 * to stop this pairing and closes the window once that completes.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.chess.javafx.entity.EntityFormattingObservable;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.dgt.pcr.PCRException;
import com.caldetor.livechess.api.RecordedGame;
import com.caldetor.livechess.api.error.LiveChessError;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.services.APIService;
import com.caldetor.livechess.api.services.LiveGame;
import com.caldetor.livechess.api.services.TournamentService;
import com.caldetor.livechess.fx.FXAPI;
import com.caldetor.livechess.fx.LiveChess;
import com.caldetor.livechess.fx.formatter.PairingTitleFormatter;
import com.caldetor.ui.core.UIView;
import com.caldetor.ui.core.action.UIAction;
import com.caldetor.ui.core.layout.Layout;

import java.util.Collections;

import javafx.beans.value.ObservableStringValue;
import javafx.scene.layout.Region;

public class PairingWindow extends  IdentityWindowComponent {
	
	
	private EntityFormattingObservable<Pairing> title = new PairingTitleFormatter(null).observable();
	private PairingReconstructionModel model;
	private Pairing pairing;
	private PairingReconstructionController controller;
	/**
	 * The action's text is looked up under PairingReconstructionController's key "stopRecording".
	 */
	private UIAction stopRecording = UIAction.call(PairingReconstructionController.class,"stopRecording",this::stopRecording);
	
	@Override
	public boolean isResizable() {
		return true;
	}
	
	/**
	 * Pairings with neither a recorded nor a live game open nothing. Otherwise, after the window
	 * is shown, the callback moves its controller to the given depth.
	 */
	public static void show(Pairing pairing,Integer depth) {
		if(pairing.isRecorded() || pairing.getLiveGame() != null) {
			ServiceAccess.get(LiveChess.class).window(new PairingWindow(pairing),c -> ((PairingWindow) c).controller.gotoMove(depth)
			);
		}
	}
	public PairingWindow(Pairing pairing)  {
		this.pairing = pairing;
		title.setSource(pairing);
	}
	@Override
	protected Object identity() {
		return this.pairing;
	}
	
	@Override
	public ObservableStringValue title() {
		return title;
	}
	@Override
	public Region ui(Layout layout) {
		LiveGame recording = pairing.getLiveGame();
		// Without a live game there is nothing to stop, so the action is disabled.
		this.stopRecording.disableProperty().set(recording == null);
		if (recording != null) {
			model = new LivePairingReconstructionModel(pairing,recording);
		}
		else {
			RecordedGame game = ServiceAccess.get(TournamentService.class).getRecordedGame(pairing);
			if (game == null) {
				// A pairing reported as recorded but with no stored game cannot be shown.
				throw new IllegalStateException();
			}
			RecordedGameReconstruction reconstruction;
			try {
				reconstruction = new RecordedGameReconstruction(game);
			} catch (PCRException e) {
				// The read error is reported first and then ends UI construction.
				LiveChessError.errorReadingPCR(game,e);
				throw new IllegalStateException();
			}
			this.model = new RecordedPairingReconstructionModel(pairing,game,reconstruction);
		}
		controller = new PairingReconstructionController(model,this.stopRecording);
		return controller.ui(layout);
	}
	
	public void stopRecording(UIView ui) {
		// Only this pairing is stopped, and the window closes only after the API call completes.
		FXAPI.execute(ui,ServiceAccess.get(APIService.class).stopRecording(Collections.singleton(pairing))
		).complete(() -> ui.close());
		
	}
	
	@Override
	public void close() {
		// model is assigned in ui(), so close disposes whichever model that call created.
		this.model.dispose();
	}
}
