package com.caldetor.dgt.protocol;

import java.nio.ByteBuffer;

/**
 * Empty USB frame with no payload (type 0x80).
 */
public class NoneFrame extends Frame {

    private static final long serialVersionUID = -9175642259078877520L;

    /**
     * Not supposed to be created by applications.
     *
     * @param address frame-address.
     * @param framestart time of the infrastructure about the start of the frame (in milliseconds).
     * @param frameend time of the infrastructure about the end of the frame (in milliseconds).
     * @param buffer the frame content.
     */
    NoneFrame(final int address, final long framestart, final long frameend, final ByteBuffer buffer) {
        super(address, framestart, frameend);
    }

    /**
     * Construct none frame.
     *
     * @param framestart time of the infrastructure about the start of the frame (in milliseconds).
     * @param frameend time of the infrastructure about the end of the frame (in milliseconds).
     * @param buffer the frame content.
     */
    public NoneFrame(final long framestart, final long frameend, final ByteBuffer buffer) {
        super(framestart, frameend);
    }

    @Override
    protected String frameContent() {
        return null;
    }

    @Override
    protected String frameDescription() {
        return "None";
    }

}
