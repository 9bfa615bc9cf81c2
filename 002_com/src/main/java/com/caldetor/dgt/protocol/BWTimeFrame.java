package com.caldetor.dgt.protocol;

import com.caldetor.dgt.DGTClock;
import com.caldetor.dgt.DGTMode;

import java.nio.ByteBuffer;

/**
 * DGT BWTIME frame.
 *
 * @see DGTClock
 * @see DGTClock#parse(ByteBuffer, long)
 */
public class BWTimeFrame extends Frame {

    private static final long serialVersionUID = -1187625582105616754L;

    /**
     * Buffer containing the frame-data.
     *
     * @serial
     */
    private byte[] buffer = new byte[7];

    /**
     * Timestamp is sub-second precision.
     */
    private long now = System.currentTimeMillis();

    /**
     * Construct BWTIME frame with the specified address.
     *
     * @param address the DGT bus address.
     * @param framestart time of the infrastructure about the start of the frame (in milliseconds).
     * @param frameend time of the infrastructure about the end of the frame (in milliseconds).
     * @param buffer see clock description.
     * @see DGTClock#parse(ByteBuffer, long)
     */
    BWTimeFrame(final int address, final long framestart, final long frameend, final ByteBuffer buffer) {
        super(address, framestart, frameend);
        // The bus path needs at least 7 bytes remaining, otherwise get throws
        // BufferUnderflowException.
        buffer.get(this.buffer);
    }

    /**
     * Construct BWTIME frame.
     *
     * @param framestart time of the infrastructure about the start of the frame (in milliseconds).
     * @param frameend time of the infrastructure about the end of the frame (in milliseconds).
     * @param buffer see clock description.
     * @see DGTClock#parse(ByteBuffer, long)
     */
    BWTimeFrame(long framestart, long frameend, final ByteBuffer buffer) {
        super(framestart, frameend);
        // The USB path copies at most 7 bytes; a shorter payload leaves the trailing bytes zero.
        buffer.get(this.buffer, 0, Math.min(this.buffer.length, buffer.remaining()));
    }

    /**
     * Return the clock-status as reported by the clock.
     *
     * @return the DGTClock-object.
     */
    public DGTClock clock() {
        return DGTClock.parse(ByteBuffer.wrap(buffer), now);
    }

    @Override
    protected String frameContent() {
        DGTClock clock = clock();
        if (clock != null) {
            return clock.toString();
        } else {
            return "No clock";
        }
    }

    @Override
    protected String frameDescription() {
        return "BWTime";
    }

    /**
     * Return clock as printable string.
     *
     * @param mode clock mode
     * @return textual representation of the clock.
     */
    public String toString(final DGTMode mode) {
        DGTClock clock = clock();
        if (clock != null) {
            return clock.toString(mode);
        } else {
            return "No clock";
        }
    }

    /**
     * Returns the internal array, so changes to it alter later clock() results.
     */
    public byte[] buffer() {
        return buffer;
    }
}
