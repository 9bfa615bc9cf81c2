/*
 * Board frame that also records the bus address it belongs to; type, buffer and clock go to
 * EBoardFrame, and toString shows only the address, for example "bus=3".
 */
package com.caldetor.dgt.serial.bus;

import com.caldetor.dgt.ReferenceClock;
import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.FrameException;
import com.caldetor.dgt.frame.FrameType;

import java.nio.ByteBuffer;

public class BusBoardFrame<T extends FrameType> extends EBoardFrame<T> {
	private int address;

    public BusBoardFrame(int address, T type, ByteBuffer buffer, ReferenceClock referenceClock) throws FrameException {
        super(type, buffer, referenceClock);
        this.address = address;
    }

    @Override
    public String toString() {
        return String.format("bus=%d", address);
    }
    
    public int getAddress() {
    	return address;
    }
}
