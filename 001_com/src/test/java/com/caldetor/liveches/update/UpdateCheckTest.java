/*
 * Runs UpdateCheck against a local HTTP server that answers one status path with JSON and records
 * the User-Agent of each request to it, checking the parsed interval, the sent header and failure
 * on an HTTP error.
 */
package com.caldetor.liveches.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UpdateCheckTest {

	private HttpServer server;
	private String userAgent;

	@BeforeEach
	void serve() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/status.json", x -> {
			userAgent = x.getRequestHeaders().getFirst("User-Agent");
			// The body carries an extra key beyond url and interval, and read still succeeds with
			// it present.
			byte[] body = "{\"url\":\"http://localhost/info\",\"interval\":24,\"extra\":1}".getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	private URI uri(String path) {
		return URI.create("http://127.0.0.1:" + server.getAddress().getPort() + path);
	}

	@Test
	void statusIsReadWithTheUserAgent() throws IOException {
		assertEquals(24, new UpdateCheck(uri("/status.json"), "LiveChess/2.0").read().interval);
		assertEquals("LiveChess/2.0", userAgent);
	}

	@Test
	void anHttpErrorFailsTheCheck() {
		// No context matches /missing.json, so the server answers 404 and read throws IOException.
		assertThrows(IOException.class, () -> new UpdateCheck(uri("/missing.json"), "LiveChess/2.0").read());
	}
}
