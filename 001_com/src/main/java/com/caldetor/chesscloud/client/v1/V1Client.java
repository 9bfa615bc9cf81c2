package com.caldetor.chesscloud.client.v1;

import com.caldetor.chess.crypto.SecureUUID;
import com.caldetor.chesscloud.api.v1.APIException;
import com.caldetor.chesscloud.api.v1.LinkRequest;
import com.caldetor.chesscloud.api.v1.LinkResponse;
import com.caldetor.chesscloud.api.v1.LookupRequest;
import com.caldetor.chesscloud.api.v1.LookupResponse;
import com.caldetor.chesscloud.api.v1.SessionRequest;
import com.caldetor.chesscloud.api.v1.SessionResponse;
import com.caldetor.chesscloud.api.v1.SetupRequest;
import com.caldetor.chesscloud.api.v1.SetupResponse;
import com.caldetor.chesscloud.api.v1.UpdateRequest;
import com.caldetor.chesscloud.api.v1.UpdateResponse;

import java.io.IOException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

/**
 * Client implementation for {@code chesscloud-api} V1.
 */
public class V1Client extends ApiClient {

    /** Random generator to create 16-byte IV for each setup request. */
    private static SecureRandom random = new SecureRandom();

    /** Lookup service by UUID, always used first and in response to connection failures. */
    private URI lookupUri;

    /** ID and public key credentials. */
    private SecureUUID secureUUID;

    /** Server session URI, set on {@link #connect()}. */
    private URI sessionUri;

    //--- Session specific properties follow:

    /**
     * ID established during setup.
     * {@code null} if there isn't a valid session.
     */
    private byte[] id;

    /** Secret established during setup. */
    private byte[] secret;

    /** Sequence number, incremented before each signed message. */
    private long sequence;

    /** Maximum delay between retry attempts, in seconds. */
    private int max = 300;

    /** Delay per retry attempt, in seconds.
     * For each retry, the delay is currently {@code retry}*<var>attempt</var>.*/
    private int retry = 10;

    /** Number of failed ping and/or setup retries. */
    private int count;

    /** User agent sent with each request. */
    private String useragent;

    /** Latest session message. */
    private String message;

    /** Flag for read-only sessions. */
    private boolean readonly;

    /**
     * Standard constructor.
     * @param lookupUri mandatory lookup address.
     * @param secureUUID credentials for session establishment
     * @param useragent String identifying the app and version
     */
    public V1Client(URI lookupUri, SecureUUID secureUUID, String useragent) {
        this.lookupUri = lookupUri;
        this.secureUUID = secureUUID;
        this.useragent = useragent;
    }

    /**
     * Returns the message obtained in the latest session.
     * @return message, may be null
     */
    public String message(){
        return message;
    }

    /**
     * Obtain the delay to use before a new {@code connect} should be
     * attempted. It is computed with a maximum of {@link #max},
     * and delay of {@link #retry} times the current {@code count}.
     * @return current delay
     */
    public int delay() {
        // The result is in seconds. With retry 10 and count 4: min(300, 40) = 40. Both retry and
        // max are overwritten by each lookup response.
        return Math.min(max, retry * count);
    }

    @Override
    protected int retry() {
        // The failure count doubles as the retry count that lengthens the read timeout in
        // ApiClient.
        return count;
    }

    @Override
    protected void fail() {
        // Clearing id forces the next update or link to run connect() again. The sequence is reset
        // by the new session.
        id = null;
        secret = null;
        count++;
    }

    /**
     * Call this after a successful (connect) attempt.
     * This resets the failure count to 0.
     */
    protected void ok() {
        count = 0;

    }
    @Override
    protected String useragent() {
        return useragent;
    }

    /**
     * Connects to a proper sessionUri. If the lookup service
     * cannot provide a working sessionUri, or the setup fails,
     * it will throw a corresponding exception.
     * @throws APIException connection problem
     * @throws IOException communication or formatting problem
     */
    public void connect() throws APIException, IOException {
        // The lookup is sent with the current failure count, before any setup.
        sessionUri = lookup();
        if (sessionUri == null) throw new IOException(
                String.format("UUID %s not available", secureUUID));

        // Setup data, i.e. generate a random IV and send the request
        SetupRequest request = new SetupRequest();
        // A fresh 16-byte IV for every setup. The same IV is sent again in the session request.
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        request.uuid = secureUUID.getUUID();
        request.pub = secureUUID.getPublic();
        request.iv = nonce;
        request.timestamp = System.currentTimeMillis();

        // Setup goes to the session address found above.
        SetupResponse response = send(
                sessionUri.resolve("setup"),
                request,
                SetupResponse.class);

        // Setup and session must run in this order: session needs the server key and the ID
        // returned by setup.
        session(response.pub, request.iv, response.id);
    }

    /**
     * Follow lookup URL to find the correct connection
     * point or return a failure.
     * This mean either a {@link URI} to connect to, or
     * either the indication that the service isn't available.
     * @return target, may be {@code null} when no connection
     *         can be established
     * @throws APIException connection problem
     * @throws IOException communication or formatting problem
     */
    private URI lookup() throws APIException, IOException {
        LookupRequest request = new LookupRequest();
        request.uuid = secureUUID.getUUID();
        request.count = count;

        LookupResponse response = send(
                lookupUri,
                request,
                LookupResponse.class);

        // These are taken from every response, even when no URI is returned, so delay() follows
        // the server's values.
        this.retry = response.retry;
        this.max = response.maxdelay;
        if (response.uri == null) {
            return null;
        } else {
            // A relative URI from the server is resolved against the lookup address.
            return lookupUri.resolve(response.uri);
        }
    }

    /**
     * Manages the second step of obtaining session
     * credentials, ie. the actual handshake.
     * @param pub the public node (server) key
     * @param iv the initialisation vector sent during setup
     * @param id the ID being authorised and used for session keys
     * @throws APIException connection problem
     * @throws IOException communication or formatting problem
     */
    private void session(byte[] pub, byte[] iv, byte[] id) throws APIException, IOException {
        SessionRequest request = new SessionRequest();
        request.uuid = secureUUID.getUUID();
        request.pub = secureUUID.getPublic();
        request.iv = iv;
        request.id = id;

        SessionResponse response = send(
                sessionUri.resolve("session"),
                request,
                SessionResponse.class);

        // The secret can only be derived after the response, because the number of rounds comes
        // from the server.
        this.secret = SecureUUID.secret(pub, secureUUID.getPrivate(), id, response.rounds);
        this.sequence = response.sequence;
        this.id = id;
        this.message = response.message;
        this.readonly = response.readonly;

        // Only a completed handshake resets the failure count.
        ok();
    }

    /**
     * Send update configuration request.
     * @param full set {@code true} to replace configuration,
     *     or {@code false} to update some values
     * @param update values to submit
     * @throws APIException connection problem
     * @throws IOException communication or formatting problem
     */
    public void update(boolean full, Map<String, String> update) throws APIException, IOException {
        if (id == null) connect();
        // In a read-only session nothing is sent and ok() is not called, so the failure count is
        // left unchanged.
        if (readonly) return;

        UpdateRequest request = new UpdateRequest();
        request.id = id;
        // Pre-increment: the first signed request after a session uses the server's sequence plus
        // one.
        request.sequence = ++sequence;
        request.timestamp = System.currentTimeMillis();
        request.update = update;
        request.full = full;

        sendSigned(
                sessionUri.resolve("update"),
                secret,
                request,
                UpdateResponse.class);

        ok();
    }

    /**
     * Send link configuration request.
     * @param purpose user-specified purpose of the link
     * @param validity link validity in seconds
     * @return a URL to share, leading to some defined purpose
     * @throws APIException connection problem
     * @throws IOException communication or formatting problem
     */
    public String link(String purpose, int validity) throws APIException, IOException {
        if (id == null) connect();

        LinkRequest request = new LinkRequest();
        request.id = id;
        request.sequence = ++sequence;
        request.timestamp = System.currentTimeMillis();
        request.purpose = purpose;
        // 1000L widens to long, so large validities do not overflow int before being added to the
        // timestamp.
        request.expires = request.timestamp + validity * 1000L;

        LinkResponse response = sendSigned(
                sessionUri.resolve("link"),
                secret,
                request,
                LinkResponse.class);

        // ok() runs before the link is derived, since the server call has already succeeded.
        ok();

        final MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
        // The order is secret first, then ticket, unlike the request signature. The first 6 digest
        // bytes encode to exactly 8 Base64 characters with no padding.
        digest.update(secret);
        digest.update(response.ticket);
        final String url = response.url + '/' + Base64.getUrlEncoder().encodeToString(
                Arrays.copyOf(digest.digest(), 6));
        // The base URL from the server is resolved against the session address, so it may be
        // relative.
        return sessionUri.resolve(url).toString();
    }

}
