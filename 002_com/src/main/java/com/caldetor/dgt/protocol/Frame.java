package com.caldetor.dgt.protocol;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Formatter;

/**
 * Command frames between host and board.
 */
public abstract class Frame implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * DGT-bus-address of the frame.
     *
     * Only set for frames received through the DGT Bus.
     *
     * @serial
     */
    private int address;

    /**
     * Milliseconds of the timestamp since 1970/1/1 GMT.
     *
     * @see #requestStart()
     * @see #frameStart()
     * @see #frameEnd()
     */
    private transient long requeststart;
    private transient long framestart;
    private transient long frameend;

    /**
     * Is bus-frame (we also have usb-frames).
     */
    private boolean bus;

    Frame(final int address, final long framestart, final long frameend) {
        this.address = address;

        this.framestart = framestart;
        this.frameend = frameend;

        bus = true;
    }

    Frame(final long framestart, final long frameend) {
        this.framestart = framestart;
        this.frameend = frameend;

        /* On USB the frame has no address in the content. */
        bus = false;
    }

    final boolean isBusFrame() {
        return bus;
    }

    /**
     * Set the timestamp when the command-request was sent to the board.
     *
     * @param requeststart
     *            timestamp of the request.
     */
    final void requestStart(final long requeststart) {
        this.requeststart = requeststart;
    }

    /**
     * The timestamp of the sent request in milliseconds since 1970/1/1 GMT.
     * Attention: not all frames have a request.
     *
     * @return time of the sent request. In milliseconds.
     */
    public final long requestStart() {
        return requeststart;
    }

    /**
     * Timestamp when the first byte of the frame was received.
     * Measured as milliseconds since 1970/1/1 GMT.
     *
     * @return frame-start-time. In milliseconds.
     */
    public final long frameStart() {
        return framestart;
    }

    /**
     * Timestamp when the frame was completely received.
     * Measured as milliseconds since 1970/1/1 GMT.
     *
     * @return frame-end-time. In milliseconds.
     */
    public final long frameEnd() {
        return frameend;
    }

    /**
     * Return the DGT bus-address of the frame.
     *
     * @return the address.
     */
    public final int frameAddress() {
        return address;
    }

    /**
     * Read a string from the buffer (using the full length, we have a length known by the protocol).
     *
     * @param buffer the buffer to read from.
     * @return the string read from bufer.
     */
    protected String readString(final ByteBuffer buffer) {
        int remain = buffer.remaining();
        byte[] b = new byte[remain];
        buffer.get(b, 0, b.length);
        try {
            return new String(b, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    protected abstract String frameDescription();

    /**
     * Print frame information to a string.
     *
     * @return string representation of the frame.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        Formatter f = new Formatter(sb);

        sb.append(frameDescription()).append("[");

        if (isBusFrame()) {
            f.format("address=%d,", frameAddress());
        }

        f.format("delay=%5.3fs,duration=%5.3fs", seconds(framestart), (frameend - framestart) / 1000.0f);

        // A null content omits the content part entirely.
        String content = frameContent();
        if (content != null) {
            f.format(",content=\"%s\"", content);
        }

        sb.append("]");
        return sb.toString();
    }

    protected abstract String frameContent();

    private float seconds(final long l) {
        return ((l - requeststart) / 1000.0f);
    }

}
