package com.caldetor.chesscloud.client.v1;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.caldetor.chesscloud.api.v1.APIConnectionException;
import com.caldetor.chesscloud.api.v1.APIException;
import com.caldetor.chesscloud.core.ApiExceptionMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Base implementation for a {@code chesscloud-api} client.
 */
public abstract class ApiClient {

    private static JsonFactory factory = new JsonFactory();
    private static ObjectMapper mapper = new ObjectMapper();
    {
        // Ignore changes on the server-side
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * The number of failed attempts so far, used to extend the read timeout.
     * @return retry count
     */
    protected abstract int retry();

    /**
     * Call this after a failing (connect) attempt.
     */
    protected abstract void fail();

    /**
     * Returns the application user agent.
     * @return appname/version
     */
    protected abstract String useragent();

    /** Timeout in milliseconds to establish a connection. */
    private int connectTimeout = 10 * 1000;
    /** Timeout in milliseconds for getting data. */
    private int readTimeout = 30 * 1000;
    /** Delay per retry in milliseconds. */
    private int retryDelay = 10 * 1000;

    /**
     * Connection timeout (ms).
     * @return current setting in milliseconds
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Set the Connection timeout (ms).
     * @param connectTimeout new value in milliseconds
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Read timeout (ms).
     * @return current setting in milliseconds
     */
    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Set the Read timeout (ms).
     * @param readTimeout new value in milliseconds
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Sends and receives using un-signed REST calls.
     * @param <R> the response type
     * @param uri where to connect
     * @param arg the argument to marshal as JSON
     * @param cls the response class to return
     * @return UTF-8 JSON payload received in response
     * @throws APIException successful connection, but API failing condition
     * @throws IOException connection problem
     */
    protected <R> R send(URI uri, Object arg, Class<R> cls) throws APIException, IOException {
        // Stays true until a response is decoded, so any exception on the way, including a non-200
        // status or bad Content-Type, triggers fail() below.
        boolean fail = true;
        try {
            final HttpURLConnection con = connect(uri);
            try {
                // Closing the output stream finishes the request body; the response code is only
                // read afterwards in receive().
                try (final OutputStream os = con.getOutputStream()) {
                    final OutputStreamWriter writer = new OutputStreamWriter(os, StandardCharsets.UTF_8);
                    final JsonGenerator generator = new JsonFactory().createGenerator(writer);
                    mapper.writeValue(generator, arg);
                    generator.close();
                }
                R value = receive(cls, con);
                fail = false;
                return value;
            } finally {
                // Disconnect runs on success and failure alike, so no connection outlives this
                // call.
                con.disconnect();
            }
        } finally {
            // Runs after disconnect, so subclasses see the failure only once the connection is
            // released.
            if (fail) {
                fail();
            }
        }
    }

    /**
     * Sends and receives using REST calls that are signed with a session secret.
     * @param <R> the response type
     * @param uri where to connect
     * @param secret a shared secret from which a signing hash is derived
     * @param arg the argument to marshal as JSON
     * @param cls the response class to return
     * @return UTF-8 JSON payload received in response
     * @throws APIException successful connection, but API failing condition
     * @throws IOException connection problem
     */
    protected <R> R sendSigned(URI uri, byte[] secret, Object arg, Class<R> cls) throws APIException, IOException {
        boolean fail = true;
        try {
            // Marshall the JSON ourselves, so we can compute the signature
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final OutputStreamWriter writer = new OutputStreamWriter(bos, StandardCharsets.UTF_8);
            final JsonGenerator generator = factory.createGenerator(writer);
            mapper.writeValue(generator, arg);
            generator.close();
            final byte[] body = bos.toByteArray();

            final String signature;
            {
                final MessageDigest digest;
                try {
                    digest = MessageDigest.getInstance("SHA-256");
                } catch (NoSuchAlgorithmException e) {
                    // SHA-256 is a required algorithm on every Java platform, so this is not
                    // expected to happen.
                    throw new RuntimeException(e);
                }
                // The order matters: the body first, then the secret. The server must hash in the
                // same order. A 32-byte digest gives a 44-character URL-safe Base64 string with
                // padding.
                digest.update(body);
                digest.update(secret);
                signature = Base64.getUrlEncoder().encodeToString(digest.digest());
            }

            final HttpURLConnection con = connect(uri);
            try {
                // Request headers must be set before getOutputStream(), which starts the request.
                con.setRequestProperty("X-Signature", signature);
                try (OutputStream os = con.getOutputStream()) {
                    os.write(body);
                }
                R value = receive(cls, con);
                fail = false;
                return value;
            } finally {
                con.disconnect();
            }
        } finally {
            if (fail) {
                fail();
            }
        }
    }

    /**
     * Create a connection for a specific URI.
     * @param uri where to connect
     * @return new connection
     * @throws MalformedURLException invalid URI
     * @throws IOException communication problem
     */
    private HttpURLConnection connect(URI uri) throws MalformedURLException, IOException {
        final HttpURLConnection con = (HttpURLConnection) uri.toURL().openConnection();
        // Output is enabled and PUT is used for every call, signed or not.
        con.setDoOutput(true);
        con.setRequestMethod("PUT");
        con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        con.setRequestProperty("User-Agent", useragent());
        con.setConnectTimeout(connectTimeout);
        // The read timeout grows with the retry count, capped at 300 s. With the defaults and 3
        // prior failures: 30000 + 3*10000 = 60000 ms. The cap is reached from 27 failures on.
        con.setReadTimeout(Math.min(300 * 1000, readTimeout + retry()* retryDelay));
        return con;
    }

    /**
     * Completes the API interaction.
     * @param <R> response type
     * @param cls the response class to decode as JSON object
     * @param con the support connection
     * @return The publicly returned response
     * @throws IOException IO problem
     * @throws ApiRemoteException remote application exception
     * @throws APIException unexpected remote exception
     */
    private <R> R receive(Class<R> cls, HttpURLConnection con) throws IOException, ApiRemoteException, APIException {
        // Only 200 is decoded as the requested type. 503 carries an application error body; every
        // other status becomes an APIConnectionException with the HTTP reason phrase.
        final int rc = con.getResponseCode();
        if (rc == 200) {
            return decode(cls, con);
        } else if (rc == 503) {
            throw new ApiRemoteException(decode(ApiExceptionMessage.class, con));
        } else {
            throw new APIConnectionException(con.getResponseMessage());
        }
    }

    /**
     * Parse the HTTP response as a JSON object.
     * @param <R> response type
     * @param cls the response class to decode as JSON object
     * @param con the support connection
     * @return an object of the class requested
     * @throws APIException the request was made, but not as expected
     * @throws IOException connection problem
     */
    private <R> R decode(Class<R> cls, HttpURLConnection con) throws APIException, IOException {
        // Parameters such as "; charset=utf-8" are dropped before comparing. A type starting with
        // ';' is left as is (index 0) and is then rejected.
        String type = con.getContentType();
        if (type != null) {
            final int index = type.indexOf(';');
            if (index > 0) {
                type = type.substring(0, index).trim();
            }
        }
        if ("application/json".equals(type)) {
            try (InputStream is = con.getErrorStream() != null ? con.getErrorStream() : con.getInputStream();
                    final Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
                // A JSON body of literal null yields a null value, which is reported rather than
                // returned.
                final R value = mapper.readValue(reader, cls);
                if (value == null) {
                    throw new APIConnectionException("Null response received");
                } else {
                    return value;
                }
            }
        } else {
            // The message shows the unstripped header, which may be null.
            throw new APIConnectionException(
                    String.format("Not accepting Content-Type %s", con.getContentType()));
        }
    }

}
