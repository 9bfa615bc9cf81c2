/*
 * Lists the boards the board service reports, fetched once when the response is built, and writes
 * each one as a JSON object inside a single array, so an empty list gives [].
 */
package com.caldetor.livechess.webserver.api;

import com.fasterxml.jackson.core.JsonGenerator;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.JsonMarshaller;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.livechess.api.services.EBoardService;

import java.io.IOException;
import java.util.List;

public class EBoardsResponse extends APIv1Response.Json {

	private List<EBoardInfo> list;

	public EBoardsResponse() {
		EBoardService service
				= ServiceAccess
				.get(EBoardService.class);
		this.list = service.list();
	}

	@Override
	public void json(JsonGenerator json) throws IOException {
		json.writeStartArray();
		for (EBoardInfo info : list) {
			// The braces are written here, and writeEBoardInfo supplies only the fields inside
			// them.
			json.writeStartObject();
			JsonMarshaller.writeEBoardInfo(json, info);
			json.writeEndObject();
		}
		json.writeEndArray();
	}
}
