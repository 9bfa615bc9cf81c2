/*
 * Splits the byte stream from the board into frames and builds one Frame subclass per complete
 * frame. A frame starts with a byte that has its high bit set; bytes 1 and 2 hold the total frame
 * length as two 7-bit values, and the type byte then selects the class. busmode, which
 * ProtocolHandler sets when sending, chooses between the bus layout, with a bus address and a
 * trailing checksum, and the USB layout, where the payload follows the 3-byte header. The buffer,
 * state and timestamps are shared across calls and cleared by reset after each frame.
 */
package com.caldetor.dgt.protocol;

import com.caldetor.dgt.DGTProtocolCallback;
import com.caldetor.dgt.DGTStatistics;

import java.nio.ByteBuffer;

/**
 * Handle input from the board.
 *
 * @see Frame
 */
public class ProtocolInputHandler {

    /* States of the frame parser. */

    private enum State {
        /**
         * INITIAL waits for a start byte, LENGTH collects the 3-byte header, and END collects
         * bytes up to the announced length.
         */
        INITIAL, LENGTH, END
    }

    protected State state;

    /**
     * The largest length two 7-bit bytes can encode is 16383, so any announced frame fits.
     */
    protected ByteBuffer buffer = ByteBuffer.allocate(16 * 1024);

    protected boolean busmode = true;

    protected long lastRequest;

    protected long lastStartOfFrame;

    /**
     * Holds lastRequest as it was when the frame began, so a command sent while the frame is still
     * arriving does not change the frame's request time.
     */
    protected long currentRequest;

    protected DGTStatistics statistics = new DGTStatistics();

    protected DGTProtocolCallback callback = new DGTProtocolCallback();

    public ProtocolInputHandler() {
        reset();
    }

    public void reset() {
        buffer.clear();
        state = State.INITIAL;
    }

    public long getLastRequest() {
        return lastRequest;
    }

    public long getLastStartOfFrame() {
        return lastStartOfFrame;
    }

    public DGTStatistics getStatistics() {
        return statistics;
    }

    /**
     * Receive byte from the serial port.
     *
     * <p>
     * This method is used to separate the incoming bytes into separate frames.
     *
     * <p>
     * The parsed Frame is returned from the method and also passed to the
     * callback of this handler.
     *
     * The method has two versions - for the serial bus and for the USB bus.
     * The decision is taken by the last command sent: after command 0x4a or an
     * addressed command the bus-protocol is used.
     * </p>
     *
     * @param b the data read.
     * @return the frame if the current frame is finished with the byte read. If more bytes are
     *         needed for the frame - null is returned.
     */
    public Frame onread(final int b) {
        Frame retv = null;

        callback.read(this, b);

        final boolean highbit = (b & 0x80) != 0;

        if (state == State.INITIAL) {
            // Bytes arriving before a start byte are discarded.
            if (!highbit) {
                return null;
            }
        } else if (highbit) {
            // A high-bit byte in the middle of a frame is counted as a framing error, and after
            // the reset it is kept as the start byte of a new frame.
            statistics.framingError();
            reset();
        }

        buffer.put((byte) b);

        switch (state) {
        case INITIAL:
            lastStartOfFrame = System.currentTimeMillis();
            currentRequest = lastRequest;

            state = State.LENGTH;
            return null;
        case LENGTH:
            // Waits for the type byte and both length bytes.
            if (buffer.position() != 3) {
                return null;
            }

            // For example, length bytes 0x00 and 0x0A announce a 10-byte frame, header included.
            int limit = word(1);
            // USB needs at least the 3 header bytes; bus needs 3 more for 2 address bytes and 1
            // checksum byte.
            if (limit < 3 || (busmode && limit < 6)) {
                statistics.badLengthError();

                reset();
                return null;
            }

            // With the limit at the frame length, hasRemaining becomes false once the frame is
            // complete. A 3-byte USB frame is therefore already complete when it falls through.
            buffer.limit(limit);
            state = State.END;
            /* Fall thru. */
        case END:
            if (buffer.hasRemaining()) {
                return null;
            }

            final int type = buffer.get(0) & 0xff;

            try {
                final long now = System.currentTimeMillis();

                if (busmode) {
                    // The last byte of the frame must equal the checksum of all the bytes before
                    // it.
                    if (checksum() != buffer.get(buffer.position() - 1)) {
                        statistics.checksumError();

                        reset();
                        return null;
                    }

                    // The flip sets the limit to the frame length and rewinds the position to 0
                    // for decoding.
                    buffer.flip();

                    final int address = word(3);

                    // The payload runs from after the two address bytes up to, but not including,
                    // the checksum byte.
                    buffer.position(5);
                    buffer.limit(buffer.limit() - 1);

                    switch (type) {
                    case 0x83:
                        retv = new BoardDumpFrame(address, lastStartOfFrame, now, buffer);
                        break;
                    case 0x84:
                        retv = new BWTimeFrame(address, lastStartOfFrame, now, buffer);
                        break;
                    case 0x85:
                        retv = new EEUpdateFrame(address, lastStartOfFrame, now, buffer);
                        break;
                    case 0x86:
                        retv = new EEStartFrame(address, lastStartOfFrame, now, buffer);
                        break;
                    case 0x87:
                        retv = new PingFrame(address, lastStartOfFrame, now, buffer);
                        break;
                    case 0x88:
                        retv = new GameWrittenFrame(address, lastStartOfFrame, now, buffer);
                        break;
                    case 0x89:
                        retv = new VersionFrame(address, lastStartOfFrame, now, buffer);
                        break;
                    default:
                        statistics.invalidTypeError();
                        break;
                    }
                } else {
                    buffer.flip();
                    // USB payload starts directly after the type and length bytes.
                    buffer.position(3);

                    switch (type) {
                    case 0x80:
                        retv = new NoneFrame(lastStartOfFrame, now, buffer);
                        break;
                    case 0x86:
                        retv = new BoardDumpFrame(lastStartOfFrame, now, buffer);
                        break;
                    case 0x8d:
                        retv = new BWTimeFrame(lastStartOfFrame, now, buffer);
                        break;
                    case 0x8e:
                        retv = new FieldUpdateFrame(lastStartOfFrame, now, buffer);
                        break;
                    case 0x8f:
                        retv = new EEMovesFrame(lastStartOfFrame, now, buffer);
                        break;
                    case 0x90:
                        retv = new BusAddressFrame(lastStartOfFrame, now, buffer);
                        break;
                    case 0x91:
                        retv = new SerialNumberFrame(lastStartOfFrame, now, buffer);
                        break;
                    case 0x92:
                        retv = new TradeMarkFrame(lastStartOfFrame, now, buffer);
                        break;
                    case 0x93:
                        retv = new VersionFrame(lastStartOfFrame, now, buffer);
                        break;
                    case 0xa0:
                        retv = new BatteryStatusFrame(lastStartOfFrame, now, buffer);
                        break;
                    default:
                        statistics.invalidTypeError();
                        break;
                    }
                }
            } catch (FrameException e) {
                // retv stays null, and the frame is still consumed and reset below.
                statistics.frameError();
            }

            /* Any payload left unread means the frame was not parsed completely. */
            if (buffer.hasRemaining()) {
                // Prints the consumed bytes in brackets, then the unread bytes, with a dot every 4
                // bytes; after an unknown type the whole payload shows as unread.
                int p = buffer.position();

                System.err.print("Error process buffer: [");

                for (int i = 0; i < p; i++) {
                    if (i > 0 && (i % 4) == 0) {
                        System.err.print('.');
                    }
                    System.err.printf("%02X", buffer.get(i) & 0xff);
                }

                System.err.print(']');

                while (buffer.hasRemaining()) {
                    if (p > 0 && (p % 4) == 0) {
                        System.err.print('.');
                    }

                    System.err.printf("%02X", buffer.get() & 0xff);
                    p++;
                }

                System.err.println();

                statistics.frameReadError();
            }
        }

        // Each completed frame ends here, whether or not it was decoded, so the next call starts
        // again at INITIAL.
        reset();

        if (retv != null) {
            retv.requestStart(currentRequest);
        }

        // The callback is called only for frames of full length and receives null when decoding
        // failed. Early returns for an incomplete frame, a bad length or a bad checksum skip it.
        callback.received(this, retv);

        return retv;
    }

    private byte checksum() {
        // At this point the position is the frame length, so this covers every byte except the
        // checksum byte itself.
        int l = buffer.position() - 1;
        int sum = 0;

        for (int i = 0; i < l; i++) {
            sum += buffer.get(i);
        }

        // Summing signed bytes keeps the low 7 bits correct: 0x87, 0x00, 0x06, 0x00, 0x01 sum to
        // -114, and -114 & 0x7f gives 14, the same as 142 mod 128.
        return (byte) (sum & 0x7f);
    }

    private int word(final int position) {
        // Combines two 7-bit bytes into a 14-bit value; for example 0x01 and 0x05 give 133.
        return ((buffer.get(position) & 0x7f) << 7) + (buffer.get(position + 1) & 0x7f);
    }

    public void setCallback(final DGTProtocolCallback callback) {
        this.callback = callback;
    }

    public DGTProtocolCallback getCallback() {
        return callback;
    }

}
