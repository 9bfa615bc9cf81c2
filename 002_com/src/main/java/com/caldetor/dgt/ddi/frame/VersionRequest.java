/*
 * Reads a device's version report. Request frames carry no fields, while return frames carry two
 * four-byte times, a two-byte hardware id and three one-byte version parts, read in that order.
 */
package com.caldetor.dgt.ddi.frame;

import com.caldetor.dgt.ddi.DDIAddress;
import com.caldetor.dgt.ddi.DDIFrame;
import com.caldetor.dgt.ddi.DDIType;
import com.caldetor.dgt.ddi.annotation.DDI;

import java.nio.ByteBuffer;

@DDI(clsId = 0, drvId = 2, fncId = 1, types = {DDIType.REQUEST})
public class VersionRequest extends DDIFrame {

    // The fields are boxed so that a part missing from a short return frame stays null, and
    // toString then prints it as null.
    private Long createTime;
    private Long programTime;
    private Integer hwid;
    private Integer major;
    private Integer minor;
    private Integer patch;

    public VersionRequest(DDIAddress src, DDIAddress dst) {
        super(src, dst, new byte[0]);
    }

    public VersionRequest(DDIAddress dst) {
        super(dst);
    }

    public VersionRequest(ByteBuffer buffer) {
        super(buffer);
        switch ( getDDIType() ) {
            case RETURN: {
                // Each part is read only while the buffer still has bytes, so a frame cut after
                // the hardware id leaves major, minor and patch null.
                if ( buffer.hasRemaining() )
                    createTime = buffer.getInt() & 0xffffffffL;
                if ( buffer.hasRemaining() )
                    programTime = buffer.getInt() & 0xffffffffL;
                if ( buffer.hasRemaining() )
                    hwid = buffer.getShort() & 0xffff;
                if ( buffer.hasRemaining() )
                    major = buffer.get() & 0xff;
                if ( buffer.hasRemaining() )
                    minor = buffer.get() & 0xff;
                if ( buffer.hasRemaining() )
                    patch = buffer.get() & 0xff;

                break;
            }
            default:
                break;
        }
    }

    @Override
    public void toString(StringBuffer b) {
        super.toString(b);
        if ( getDDIType() == DDIType.RETURN ) {
            b.append(" createTime=").append(createTime);
            b.append(", programTime=").append(programTime);
            b.append(", hwid=").append(hwid);
            b.append(", major=").append(major);
            b.append(", minor=").append(minor);
            b.append(", patch=").append(patch);
        }
    }
}
