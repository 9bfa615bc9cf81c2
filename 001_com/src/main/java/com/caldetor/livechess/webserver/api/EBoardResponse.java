/*
 * Answers a single e-board request. The constructor fetches the board's info by serial number, and
 * json writes the serial number, the game fields and the actions, or JSON null for an unknown
 * board.
 */
package com.caldetor.livechess.webserver.api;

import com.fasterxml.jackson.core.JsonGenerator;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.JsonMarshaller;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.livechess.api.services.EBoardService;
import com.caldetor.livechess.api.services.LiveGame;

import java.io.IOException;

public class EBoardResponse extends APIv1Response.Json {

	private EBoardInfo info;

	public EBoardResponse(String serialnr) {
		this.info = ServiceAccess
				.get(EBoardService.class)
				.get(serialnr);
	}

	@Override
	public void json(JsonGenerator json) throws IOException {
		if (info == null) {
			json.writeNull();
			return;
		}
		json.writeStartObject();
		// The serial number comes from the looked-up info, not from the request argument.
		JsonMarshaller.writeString(json, "serialnr", info.getSerialNr());
		LiveGame game = info.getLiveGame();
		JsonMarshaller.writeEBoardGameFields(json, game);
		JsonMarshaller.writeActions(json, game);
		json.writeEndObject();
	}
}
