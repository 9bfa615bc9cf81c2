/*
 * Checked exception for frame content out of range; ProtocolInputHandler counts it as a frame
 * error.
 */
package com.caldetor.dgt.protocol;

/**
 * Exception decoding frames.
 */
class FrameException extends Exception {

    private static final long serialVersionUID = 1L;

    public FrameException(final String s) {
        super(s);
    }

    public FrameException(final String msg, final Throwable t) {
        super(msg, t);
    }
}
