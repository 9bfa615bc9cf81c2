package com.caldetor.livechess.api.services;

import com.caldetor.livechess.api.ReconstructionGame;
import com.caldetor.livechess.api.RecordedGame;
import com.caldetor.livechess.api.constants.Result;
import com.caldetor.livechess.api.model.Pairing;

import java.io.IOException;
import java.util.UUID;

/**
 * A recording, based on the chessclock that is in this module. The chessclock
 * is only synced to the PCR if the recording has been started.
 */

public interface LiveGame extends ReconstructionGame {

	/**
	 * Callbacks for reset, updates and named changes of a live game.
	 */
	interface Listener {

		void onReset(LiveGame game);

		/**
		 * The clock flag marks whether the update involves the clock.
		 */
		void onUpdate(LiveGame game, boolean clock);

		void onChange(LiveGame game, String name);

	}

	UUID getUUID();

	Pairing getPairing();

	RecordedGame getRecordedGame()
			throws IOException;

	Reconstruction getReconstruction();

	void addListener(Listener listener);

	void removeListener(Listener listener);

	void update();

	void setResult(Result result);

	void setComment(String comment);

	/**
	 * Recording starts for the given pairing; stop() and isStopped() end and query it.
	 */
	void start(Pairing pairing);

	void stop();

	boolean isStopped();

}
