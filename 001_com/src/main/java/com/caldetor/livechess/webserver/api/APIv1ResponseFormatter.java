/*
 * Builds the JSON envelopes sent to websocket clients. Each is an object with the response type
 * (call, feed or error), the request or subscription id, a param value and the send time in
 * milliseconds. The Writer overloads stream into any writer; the String overloads collect into a
 * StringWriter and return the text.
 */
package com.caldetor.livechess.webserver.api;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class APIv1ResponseFormatter {
	private static JsonFactory factory = new JsonFactory();

	public static void call(final Writer w, final int id, final APIv1Response response) throws IOException {
		JsonGenerator json = head(w, "call", id);
		json.writeFieldName("param");
		response.json(json);
		end(json);
	}

	public static void feed(final Writer w, final int id, final APIv1Response response) throws IOException {
		JsonGenerator json = head(w, "feed", id);
		json.writeFieldName("param");
		response.json(json);
		end(json);
	}

	/**
	 * The param is an object with a message and, when t is not null, the full stack trace as text.
	 */
	public static void error(final Writer w, final int id, String message, Throwable t) throws IOException {
		JsonGenerator json = head(w, "error", id);
		json.writeFieldName("param");
		json.writeStartObject();
		json.writeStringField("message", message);
		if (t != null) {
			StringWriter tw = new StringWriter();
			PrintWriter pw = new PrintWriter(tw);
			t.printStackTrace(pw);
			pw.close();
			json.writeStringField("stacktrace", tw.toString());
		}
		json.writeEndObject();
		end(json);
	}

	public static String call(final int id, APIv1Response response) throws IOException {
		StringWriter w = new StringWriter();
		call(w, id, response);
		return w.toString();
	}
	
	public static String feed(final int id, APIv1Response response) throws IOException {
		StringWriter w = new StringWriter();
		feed(w, id, response);
		return w.toString();
	}
	
	public static String error(final int id, String message, Throwable t) throws IOException {
		StringWriter w = new StringWriter();
		error(w, id, message, t);
		return w.toString();
	}	

	/**
	 * Opens the envelope and leaves it open so the caller can write param, giving for example
	 * {"response":"feed","id":3, ...
	 */
	private static JsonGenerator head(final Writer w, final String type, final int id) throws IOException {
		JsonGenerator json = factory.createGenerator(w);
		json.writeStartObject();
		json.writeStringField("response", type);
		json.writeFieldName("id");
		json.writeNumber(id);
		return json;		
	}
	
	/**
	 * time is written last and the generator is closed, which flushes the text to the writer.
	 */
	private static void end(JsonGenerator json) throws IOException {
		json.writeFieldName("time");
		json.writeNumber(System.currentTimeMillis());
		json.writeEndObject();
		json.close();
	}
}
