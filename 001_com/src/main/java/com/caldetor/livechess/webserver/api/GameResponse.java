/*
 * Answers a game request for a pairing. The constructor looks up the pairing and prefers its live
 * game, falling back to the recorded game. json writes the game fields, or JSON null when there is
 * no pairing or no game.
 */
package com.caldetor.livechess.webserver.api;

import com.fasterxml.jackson.core.JsonGenerator;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.JsonMarshaller;
import com.caldetor.livechess.api.ReconstructionGame;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.services.TournamentService;

import java.io.IOException;
import java.util.UUID;

public class GameResponse extends APIv1Response.Json {

	private Pairing pairing;
	private ReconstructionGame game;

	public GameResponse(UUID uuid) {
		TournamentService service = ServiceAccess.get(TournamentService.class);
		pairing = service.getPairing(uuid);
		if (pairing != null) {
			game = pairing.getLiveGame();
			if (game == null)
				game = service.getRecordedGame(pairing);
		}
	}

	@Override
	public void json(JsonGenerator json) throws IOException {
		if (game == null) {
			json.writeNull();
			return;
		}
		json.writeStartObject();
		JsonMarshaller.writeEBoardGameFields(json, game);
		json.writeEndObject();
	}
}
