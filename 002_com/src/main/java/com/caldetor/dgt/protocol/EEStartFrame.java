/*
 * Holds the same payload and event iteration as EEMovesFrame; only the printed label differs,
 * "EEStart". ProtocolInputHandler builds it for type 0x86 when the handler is in bus mode.
 */
package com.caldetor.dgt.protocol;

import java.nio.ByteBuffer;

/**
 * Format as EEMoves frame, but return different "FrameDescription()".
 *
 * @see EEMovesFrame
 */
public class EEStartFrame extends EEMovesFrame {

    private static final long serialVersionUID = 1L;

    public EEStartFrame(final int address, final long framestart,
                        final long frameend, final ByteBuffer bb) {
        super(address, framestart, frameend, bb);
    }

    public EEStartFrame(final long framestart, final long frameend, final ByteBuffer bb) {
        super(framestart, frameend, bb);
    }

    @Override
    protected String frameDescription() {
        return "EEStart";
    }

}
