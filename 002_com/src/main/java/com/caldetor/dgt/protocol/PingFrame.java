package com.caldetor.dgt.protocol;

import java.nio.ByteBuffer;

/**
 * DGT PING frame.
 */
public class PingFrame extends Frame {

    private static final long serialVersionUID = 1295478514077428909L;

    /**
     * Construct PING frame with the specified address.
     *
     * @param address the DGT bus address.
     * @param framestart time of the infrastructure about the start of the frame (in milliseconds).
     * @param frameend time of the infrastructure about the end of the frame (in milliseconds).
     * @param buffer the frame content.
     */
    PingFrame(final int address, final long framestart, final long frameend, final ByteBuffer buffer) {
        super(address, framestart, frameend);
    }

    @Override
    protected String frameContent() {
        return null;
    }

    @Override
    protected String frameDescription() {
        return "Ping";
    }
}
