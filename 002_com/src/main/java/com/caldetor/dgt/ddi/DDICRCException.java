/*
 * Frame exception the DDI reader throws when a received frame's CRC does not match; toString gives
 * a fixed text.
 */
package com.caldetor.dgt.ddi;

public class DDICRCException extends DDIFrameException {

    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DDI CRC Exception");
        return builder.toString();
    }
}
