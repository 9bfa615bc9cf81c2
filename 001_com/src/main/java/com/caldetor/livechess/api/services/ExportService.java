package com.caldetor.livechess.api.services;

import com.caldetor.livechess.api.EBoardGame;
import com.caldetor.livechess.api.model.ExporterInfo;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;

import java.util.Collection;

/**
 * Service that takes care of the publish/subscribe model for exporting pairings
 * and games.
 */

public interface ExportService {

	/**
	 * Receives game changes together with the pairing they belong to.
	 */
	interface ChangeListener {

		/**
		 * Notify of a change in the game.
		 */

		void gameChange(Pairing pairing, EBoardGame game);

	}

	/**
	 * Exporters are added to and removed from a specific tournament.
	 */
	void addExporter(Tournament tournament, Exporter exporter);

	void removeExporters(Tournament tournament, Collection<ExporterInfo> exporters);

	/**
	 * Listeners are notified through gameChange with the pairing and the game.
	 */
	void addChangeListener(ChangeListener listener);

	void removeChangeListener(ChangeListener listener);

	/**
	 * Publish the state of the game for a pairing.
	 */

	void publish(Pairing pairing, EBoardGame game);

	/**
	 * Publish the state of the round.
	 */

	void publish(Round round);

	/**
	 * Publish the state of the tournament.
	 */

	void publish(Tournament tournament);

}
