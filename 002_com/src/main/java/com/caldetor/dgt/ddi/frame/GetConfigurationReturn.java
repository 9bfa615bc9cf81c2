/*
 * Carries the configuration data returned for a class, driver and offset. The parsing constructor
 * keeps every byte after the three header bytes as driverData, and toByteBuffer writes those bytes
 * back in the same place.
 */
package com.caldetor.dgt.ddi.frame;

import com.caldetor.dgt.ddi.DDIAddress;
import com.caldetor.dgt.ddi.DDIType;
import com.caldetor.dgt.ddi.annotation.DDI;

import java.nio.ByteBuffer;

@DDI(clsId = 0, drvId = 0, fncId = 2, types = {DDIType.RETURN})
public class GetConfigurationReturn extends ConfigurationFrame {

    // Starts empty, so a frame built from addresses writes only the header bytes and toString
    // shows empty data.
    private byte[] driverData = new byte[0];


    public GetConfigurationReturn(DDIAddress src, DDIAddress dst, int clsId, int drvId, int offset) {
        super(src, dst, clsId, drvId, offset);
    }

    public GetConfigurationReturn(DDIAddress dst, int clsId, int drvId, int offset) {
        super(dst, clsId, drvId, offset);
    }

    public GetConfigurationReturn(ByteBuffer buffer) {
        super(buffer);
        driverData = new byte[buffer.remaining()];
        buffer.get(driverData);
    }

    @Override
    public void toByteBuffer(ByteBuffer buffer) {
        super.toByteBuffer(buffer);
        buffer.put(driverData);
    }

    @Override
    public void toString(StringBuffer b) {
        super.toString(b);
        b.append(", data=");
        toString(b, driverData);
    }

}
