/*
 * Serves a fixed byte image over a local HTTP server and reads it through SignedURIInputStream,
 * whose close checks the bytes read against a signature and digest made in setup with the private
 * update key.
 */
package com.caldetor.liveches.update;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldetor.livechess.update.v1.UpdateImage;
import com.caldetor.livechess.update.v1.UpdateSignature;
import com.caldetor.livechess.update.v1.UpdateStatus;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The checks on a downloaded image, signed with the project's update key (stubs/update001-key.pem).
 */
class SignedURIInputStreamTest {

	private static final byte[] IMAGE = "an application image".getBytes();

	private HttpServer server;
	private UpdateImage image = new UpdateImage();
	private UpdateSignature signature = new UpdateSignature();

	@BeforeEach
	void serve() throws Exception {
		// Port 0 on the loopback address lets the system pick a free port, which the image URI
		// then reads back.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/image.jar", x -> {
			x.sendResponseHeaders(200, IMAGE.length);
			x.getResponseBody().write(IMAGE);
			x.close();
		});
		server.start();
		image.image = URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/image.jar");

		// The PEM armour lines and all whitespace are stripped, leaving Base64 PKCS#8 key bytes;
		// basedir falls back to the working directory.
		String pem = Files.readString(Path.of(System.getProperty("basedir", "."), "../stubs/update001-key.pem")).replaceAll("-----[^-]+-----|\\s", "");
		// Signature and digest come from UpdateStatus's factories rather than from fixed algorithm
		// names.
		Signature sign = UpdateStatus.newSignature((RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem))));
		sign.update(IMAGE);
		signature.signature = sign.sign();
		signature.digest = UpdateStatus.newDigest().digest(IMAGE);
	}

	@AfterEach
	void stop() {
		server.stop(0);
	}

	/**
	 * Reads the given number of bytes, then closes; close either passes or throws
	 * SignatureFailedException, whose message becomes the result.
	 */
	private String close(int read) throws IOException {
		InputStream is = new SignedURIInputStream(image, "LiveChess/2.0", signature);
		is.readNBytes(read);
		try {
			is.close();
			return "verified";
		} catch (SignatureFailedException e) {
			return e.getMessage();
		}
	}

	@Test
	void onlyTheWholeSignedImageWithItsDigestPasses() throws IOException {
		assertEquals("verified", close(IMAGE.length));
		// Stopping one byte short of the image fails the signature; the full image checked against
		// the digest of a single zero byte fails the hashes instead.
		assertEquals("Security violation, invalid signature", close(IMAGE.length - 1));
		signature.digest = UpdateStatus.newDigest().digest(new byte[1]);
		assertEquals("Security violation, invalid hashes", close(IMAGE.length));
	}
}
