/*
 * Sends a configuration to a device. The configuration's class and driver go into the header with
 * offset 0, and its serialized bytes become the data, written after a one-byte value of 1.
 */
package com.caldetor.dgt.ddi.frame;

import com.caldetor.dgt.ddi.DDIAddress;
import com.caldetor.dgt.ddi.annotation.DDI;
import com.caldetor.dgt.ddi.config.Configuration;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@DDI(clsId = 0, drvId = 0, fncId = 3)
public class SetConfigurationRequest extends ConfigurationFrame {

    private byte[] data;

    public SetConfigurationRequest(DDIAddress dst, Configuration config) {
        super(dst, config.getConfClass(), config.getConfDriver(), 0);
        init(config);
    }

    public SetConfigurationRequest(DDIAddress src, DDIAddress dst, Configuration config) {
        super(src, dst, config.getConfClass(), config.getConfDriver(), 0);
        init(config);
    }

    /**
     * The buffer is sized by getConfSize and filled little-endian; array() returns the whole
     * backing array, so any bytes the configuration does not write stay 0.
     */
    private void init(Configuration config) {
        ByteBuffer buffer = ByteBuffer.allocate(config.getConfSize());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        config.toByteBuffer(buffer);
        data = buffer.array();
    }

    public SetConfigurationRequest(ByteBuffer buffer) {
        super(buffer);
        // With no bytes left, data stays null, which toString checks for.
        if ( buffer.hasRemaining() ) {
            data = new byte[buffer.remaining()];
            buffer.get(data);
        }
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public void toByteBuffer(ByteBuffer buffer) {
        super.toByteBuffer(buffer);
        buffer.put((byte) 1);
        buffer.put(data);
    }

    @Override
    public void toString(StringBuffer b) {
        super.toString(b);
        if ( data != null ) {
            b.append(", data=");
            toString(b, data);
        }
    }

}
