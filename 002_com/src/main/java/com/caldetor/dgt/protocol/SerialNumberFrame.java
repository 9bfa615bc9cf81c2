package com.caldetor.dgt.protocol;

import java.nio.ByteBuffer;

/**
 * DGT SERIAL NUMBER frame.
 */
public class SerialNumberFrame extends Frame {

    private static final long serialVersionUID = -3223939324135937515L;

    private String version;

    private String serialNumber;

    /**
     * Construct SERIAL NUMBER frame with the specified address.
     *
     * @param address the DGT bus address.
     * @param framestart time of the infrastructure about the start of the frame (in milliseconds).
     * @param frameend time of the infrastructure about the end of the frame (in milliseconds).
     * @param buffer the frame content.
     */
    SerialNumberFrame(final int address, final long framestart, final long frameend, final ByteBuffer buffer) {
        super(address, framestart, frameend);
        init(buffer);
    }

    /**
     * Construct SERIAL NUMBER frame.
     *
     * @param framestart time of the infrastructure about the start of the frame (in milliseconds).
     * @param frameend time of the infrastructure about the end of the frame (in milliseconds).
     * @param buffer the frame content.
     */
    SerialNumberFrame(final long framestart, final long frameend, final ByteBuffer buffer) {
        super(framestart, frameend);
        init(buffer);
    }

    private void init(final ByteBuffer buffer) {
        // Stores the whole payload first; it is split only when a space follows at least one
        // character.
        serialNumber = readString(buffer);

        int index = serialNumber.indexOf(' ');
        // With no space, or with a leading space, version stays null and the whole text is the
        // serial number.
        if (index > 0) {
            version = serialNumber.substring(index + 1);
            serialNumber = serialNumber.substring(0, index);
        }
    }

    /**
     * Return the serial-number.
     *
     * @return the DGT serial number board.
     */
    public String serialnumber() {
        return serialNumber;
    }

    public String version() {
        return version;
    }

    @Override
    protected String frameContent() {
        return serialNumber;
    }

    @Override
    protected String frameDescription() {
        return "SerialNumber";
    }

}
