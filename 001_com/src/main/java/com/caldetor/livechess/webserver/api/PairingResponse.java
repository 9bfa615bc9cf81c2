/*
 * Answers a pairing request by looking up the pairing by UUID when the response is built and
 * handing it to the marshaller, which receives null for an unknown pairing.
 */
package com.caldetor.livechess.webserver.api;

import com.fasterxml.jackson.core.JsonGenerator;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.JsonMarshaller;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.services.TournamentService;

import java.io.IOException;
import java.util.UUID;

public class PairingResponse extends APIv1Response.Json {

	private Pairing pairing;

	public PairingResponse(UUID uuid) {
		TournamentService service = ServiceAccess.get(TournamentService.class);
		pairing = service.getPairing(uuid);
	}

	@Override
	public void json(JsonGenerator json) throws IOException {
		JsonMarshaller.pairing(json, pairing);
	}
}
