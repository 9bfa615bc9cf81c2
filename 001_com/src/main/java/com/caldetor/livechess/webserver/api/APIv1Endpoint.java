/*
 * Websocket endpoint for the v1 API. Each text message is a JSON object with an id, a call name
 * and a param. It is dispatched through the Feed decoder to this connection's APIv1Websocket state
 * and answered with a call or error envelope that carries the same id. The state sends feed
 * messages through send, and closing the connection drops all its subscriptions.
 */
package com.caldetor.livechess.webserver.api;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

import javax.websocket.ClientEndpoint;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.RemoteEndpoint;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

@ServerEndpoint("/v1.0")
@ClientEndpoint
public class APIv1Endpoint {
	private static ObjectMapper mapper = new ObjectMapper();

	private APIv1Websocket state = new APIv1Websocket(this);

	private RemoteEndpoint.Async remote;
	
	@OnOpen
	public void onOpen(final Session session) throws IOException {
		remote = session.getAsyncRemote();
	}

	/**
	 * Accepts numbers and numeric strings, such as 7 or "7"; anything else yields null.
	 */
	private Integer id(Object idObject) {
		if (idObject == null) {
			return null;
		}
		if (idObject instanceof Number) {
			return ((Number) idObject).intValue();
		}
		try {
			return Integer.parseInt(idObject.toString());
		} catch(NumberFormatException ex) {
			return null;
		}
	}
	
	@OnMessage
	public void onMessage(final String message) throws IOException {
		Map<String, Object> request = mapper.readValue(message, Map.class);
		if (request == null) {
			return;
		}
		
		Integer id = id(request.get("id"));
		// A message without a usable id gets no reply, since an error envelope needs one.
		if (id == null) {
			return;
		}
		
		String text;
		APIv1Response response = null;
		try {
			String call = (String) request.get("call");
			Object param = request.get("param");
			response = APIv1.Feed.API.invoke(state, call, param);
			if (response == null) {
				text = APIv1ResponseFormatter.error(id, "Not a valid method: " + call, null);
			} else {
				text = APIv1ResponseFormatter.call(id, response);
			}
		} catch (APIException ex) {
			text = APIv1ResponseFormatter.error(id, ex.getMessage(), null);
		} catch(Throwable t) {
			// Only unexpected failures carry a stack trace; an APIException sends its message
			// alone.
			text = APIv1ResponseFormatter.error(id, t.getMessage(), t);
		}
		remote.sendText(text);
		// done runs only after the reply has been queued for sending.
		if (response != null) {
			response.done();
		}
	}

	@OnError
	public void onError(Throwable t) {
	}

	@OnClose
	public void onClose() {
		state.unsubscribeAll();
	}	
	
	public void send(String value) throws IOException {
		remote.sendText(value);
	}
}
