/*
 * Contract for an API result that can be written either as a JSON value inside a websocket
 * envelope or as a full HTTP reply. done is called after a websocket reply or feed message has
 * been sent.
 */
package com.caldetor.livechess.webserver.api;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public interface APIv1Response {
	public void json(JsonGenerator output) throws IOException;
	public void response(HttpServletResponse response) throws IOException;
	public void done();
	
	/**
	 * HTTP replies reuse json(), pretty printed, with caching disabled.
	 */
	public static abstract class Json implements APIv1Response {
		public void response(HttpServletResponse response) throws IOException {
			response.setContentType("application/json");
			response.setHeader("Cache-Control", "no-cache");
			
			JsonFactory factory = new JsonFactory();
			JsonGenerator json = factory.createGenerator(response.getWriter());
			json.setPrettyPrinter(new DefaultPrettyPrinter());
			json(json);
			json.close();
		}

		@Override
		public void done() {
		}
	}
}
