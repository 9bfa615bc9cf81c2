package com.caldetor.dgt.protocol;

import com.caldetor.dgt.event.DGTEvent;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Iterator;

/**
 * DGT EEMOVES frame.
 */
public class EEMovesFrame extends Frame implements Iterable<DGTEvent> {

    private static final long serialVersionUID = 1155199433509247900L;

    /**
     * Buffer containing the frame-data.
     *
     * @serial
     */
    private byte[] buffer;

    /**
     * Construct EEMOVES frame.
     *
     * @param address the DGT bus address.
     * @param framestart time of the infrastructure about the start of the
     *        frame (in milliseconds).
     * @param frameend time of the infrastructure about the end of the frame (in
     *        milliseconds).
     * @param buffer the frame content.
     */
    EEMovesFrame(final int address, final long framestart,
                 final long frameend, final ByteBuffer buffer) {
        super(address, framestart, frameend);
        init(buffer);
    }

    /**
     * Construct EEMOVES frame.
     *
     * @param framestart time of the infrastructure about the start of the frame (in milliseconds).
     * @param frameend time of the infrastructure about the end of the frame (in milliseconds).
     * @param buffer the frame content.
     */
    EEMovesFrame(final long framestart, final long frameend, final ByteBuffer buffer) {
        super(framestart, frameend);
        init(buffer);
    }

    /**
     * Takes all remaining payload bytes; an empty payload gives a zero-length buffer.
     */
    private void init(final ByteBuffer buffer) {
        this.buffer = new byte[buffer.remaining()];
        buffer.get(this.buffer, 0, buffer.remaining());
    }

    /**
     * Writes the raw encoded bytes unchanged, and this.buffer is the internal array.
     */
    public void write(final OutputStream os) throws IOException {
        os.write(buffer);
    }

    public byte[] buffer() {
        return buffer;
    }

    /**
     * Nonzero length is the only test; the events themselves are not decoded.
     */
    public boolean hasChanges() {
        return buffer.length != 0;
    }

    @Override
    public EEMovesIterator iterator() {
        return new EEMovesIterator(buffer);
    }

    @Override
    protected String frameDescription() {
        return "EEMoves";
    }

    @Override
    public String frameContent() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Iterator<DGTEvent> iterator = iterator(); iterator.hasNext();) {
            DGTEvent e = iterator.next();
            if (first) {
                first = false;
            } else {
                sb.append(", ");
            }

            sb.append(e);
        }

        // With no events, null makes Frame.toString leave out the content part.
        if (first) {
            return null;
        } else {
            return sb.toString();
        }
    }

    /**
     * Counts bytes, not events.
     */
    public int size() {
        return buffer.length;
    }

}
