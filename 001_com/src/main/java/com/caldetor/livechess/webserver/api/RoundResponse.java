/*
 * Answers a round request. The round number is a zero-based index into the tournament's round
 * list, so 0 is the first round. An unknown tournament, or a number outside the list, leaves the
 * round null for the marshaller.
 */
package com.caldetor.livechess.webserver.api;

import com.fasterxml.jackson.core.JsonGenerator;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.JsonMarshaller;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.TournamentService;

import java.io.IOException;
import java.util.UUID;

public class RoundResponse extends APIv1Response.Json {

	private Round round;

	public RoundResponse(UUID uuid, int nr) {
		Tournament tournament
			= ServiceAccess
				.get(TournamentService.class)
				.getTournament(uuid);
		// For a tournament with three rounds, nr 3 fails nr < 3, and so does any negative nr, so
		// the round stays null.
		if (tournament != null && nr >= 0 && nr < tournament.getRounds().size())
			round = tournament.getRounds().get(nr);
	}

	@Override
	public void json(JsonGenerator json) throws IOException {
		JsonMarshaller.round(json, round);
	}
}
