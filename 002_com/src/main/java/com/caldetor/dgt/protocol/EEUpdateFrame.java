/*
 * Holds the same payload and event iteration as EEMovesFrame; only the printed label differs,
 * "EEUpdate". ProtocolInputHandler builds it for type 0x85 when the handler is in bus mode.
 */
package com.caldetor.dgt.protocol;

import java.nio.ByteBuffer;

/**
 * Format as EEMOVES frame, but return different "FrameDescription()".
 *
 * @see EEMovesFrame
 */
public class EEUpdateFrame extends EEMovesFrame {

    private static final long serialVersionUID = 1L;

    public EEUpdateFrame(final int address, final long framestart,
                         final long frameend, final ByteBuffer buffer) {
        super(address, framestart, frameend, buffer);
    }

    public EEUpdateFrame(final long framestart, final long frameend, final ByteBuffer buffer) {
        super(framestart, frameend, buffer);
    }

    @Override
    protected String frameDescription() {
        return "EEUpdate";
    }
}
