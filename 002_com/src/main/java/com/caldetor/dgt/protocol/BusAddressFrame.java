package com.caldetor.dgt.protocol;

import java.nio.ByteBuffer;

/**
 * DGT BUS ADDRESS frame.
 */
public class BusAddressFrame extends Frame {

    private static final long serialVersionUID = 5588458766882575278L;

    private int address;

    /**
     * Construct BUS ADDRESS frame.
     *
     * @param address the DGT bus address.
     * @param framestart time of the infrastructure about the start of the
     *        frame (in milliseconds).
     * @param frameend time of the infrastructure about the end of the frame (in
     *        milliseconds).
     * @param buffer the frame content.
     */
    BusAddressFrame(final int address, final long framestart,
                    final long frameend, final ByteBuffer buffer) {
        super(address, framestart, frameend);
        init(buffer);
    }

    /**
     * Construct BUS ADDRESS frame.
     *
     * @param framestart time of the infrastructure about the start of the
     *        frame (in milliseconds).
     * @param frameend time of the infrastructure about the end of the frame (in
     *        milliseconds).
     * @param buffer the frame content.
     */
    BusAddressFrame(final long framestart, final long frameend,
                    final ByteBuffer buffer) {
        super(framestart, frameend);
        init(buffer);
    }

    /**
     * Two 7-bit bytes, high first: 3 and 5 give 3 * 128 + 5 = 389.
     */
    private void init(final ByteBuffer buffer) {
        int hi = buffer.get() & 0x7f;
        int lo = buffer.get() & 0x7f;

        address = (hi << 7) + lo;
    }

    /**
     * Return the bus address reported by the board.
     *
     * @return the bus address.
     */
    public int getAddress() {
        return address;
    }

    @Override
    protected String frameDescription() {
        return "BusAddress";
    }

    @Override
    public String frameContent() {
        return "Address: " + address;
    }

}
