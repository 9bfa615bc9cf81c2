/*
 * With UUIDs, the response stores them as the context's viewer list for the given origin and
 * answers JSON null. Without UUIDs, it answers the context's current viewer list as an array of
 * UUID strings.
 */
package com.caldetor.livechess.webserver.api;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class LiveviewerResponse extends APIv1Response.Json {

	private APIContext context;
	private UUID[] uuids;

	public LiveviewerResponse(
			APIContext context,
			Object origin,
			UUID[] uuids)
	{
		this.context = context;
		this.uuids = uuids;
		if (uuids != null) context.setViewerList(origin, Arrays.asList(uuids));
	}

	@Override public void json(JsonGenerator json) throws IOException {
		if (uuids == null) {
			json.writeStartArray();
			for (UUID uuid : context.getViewerList())
				json.writeString(uuid.toString());
			json.writeEndArray();
		}
		else json.writeNull();
	}
}
