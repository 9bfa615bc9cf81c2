package com.caldetor.dgt.protocol;

import java.nio.ByteBuffer;

/**
 * DGT GAME WRITTEN frame.
 */
public class GameWrittenFrame extends Frame {

    private static final long serialVersionUID = 6616820521285934637L;

    /**
     * Construct GAME WRITTEN frame with the specified address.
     *
     * @param address the DGT bus address.
     * @param framestart time of the infrastructure about the start of the frame (in milliseconds).
     * @param frameend time of the infrastructure about the end of the frame (in milliseconds).
     * @param buffer the frame content.
     */
    GameWrittenFrame(final int address, final long framestart,
                    final long frameend, final ByteBuffer buffer) {
        super(address, framestart, frameend);
    }

    @Override
    protected String frameContent() {
        return null;
    }

    @Override
    protected String frameDescription() {
        return "GameWritten";
    }
}
