/*
 * Fetches an update status as JSON from a fixed URI, either synchronously through read or on a
 * background thread through check.
 */
package com.caldetor.liveches.update;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.caldetor.livechess.update.v1.UpdateStatus;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.concurrent.CompletableFuture;

public class UpdateCheck {

	private String userAgent;
	private URI uri;
	
	public UpdateCheck(URI uri, String userAgent) {
		this.uri = uri;
		this.userAgent = userAgent;
	}
	
	public UpdateStatus read() throws IOException {
		try (InputStream is = new DefaultURIInputStream(this.uri, this.userAgent)) {
			ObjectMapper mapper = new ObjectMapper();
			// Unknown JSON properties are skipped instead of failing the parse.
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			return mapper.readValue(is, UpdateStatus.class);
		}
	}

	public CompletableFuture<UpdateStatus> check() {
		CompletableFuture<UpdateStatus> retv = new CompletableFuture<>();
		Thread t = new Thread(() -> {
			UpdateStatus status = null;
			try {
				status = read();
			} catch (IOException e) {
				retv.completeExceptionally(e);
				return;
			}
			retv.complete(status);
		});
		// A daemon thread does not keep the JVM alive while the request is pending, and each call
		// to check starts a new thread.
		t.setDaemon(true);
		t.setName("Update Check");
		t.start();
		return retv;
	}
	
}
