package com.caldetor.dgt.protocol;

import java.io.IOException;

/**
 * Write data to the board.
 */
public abstract class ProtocolHandler extends ProtocolInputHandler {

    /**
     * The callback sees each byte before it reaches the port.
     */
    protected final void onwrite(final int b) throws IOException {
        callback.write(this, b);

        write(b);
    }

    protected abstract void write(int b) throws IOException;

    protected abstract void flush() throws IOException;

    /**
     * Send command to the board with available addressing-mode.
     *
     * @param command the command to send.
     * @throws IOException I/O error.
     */
    public void send(final int command) throws IOException {
        // Only 0x4a switches input parsing to the bus format; any other unaddressed command
        // switches it to USB.
        if (command == 0x4a) {
            busmode = true;
        } else {
            busmode = false;
        }

        callback.send(this, command);

        onwrite(command);

        flush();

        // Stamped after flush; onread copies it into frames that start later.
        lastRequest = System.currentTimeMillis();
    }

    /**
     * Send command to the board.
     *
     * @param address the board will respond to this address.
     * @param command the command to send.
     * @throws IOException I/O error.
     */
    public void send(final int address, final int command) throws IOException {
        busmode = true;

        callback.send(this, address, command);

        /* Addressed commands include the address of the device in the message. */
        int hi = ((address) >>> 7) & 0x7f;
        int lo = (address) & 0x7f;
        // Address 300 splits into hi 2 and lo 44; command 0x40 then gives crc (64 + 2 + 44) & 0x7f
        // = 110.
        int crc = (command + hi + lo) & 0x7f;

        onwrite(command);
        onwrite(hi);
        onwrite(lo);
        onwrite(crc);

        flush();

        lastRequest = System.currentTimeMillis();
    }

}
