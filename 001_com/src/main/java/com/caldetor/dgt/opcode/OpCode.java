/*
 * Contract for a decoded opcode and the registry of its shared instances. The decoder in
 * EEMoveOpCode returns these same objects for every occurrence, so an opcode object holds no
 * per-occurrence data and reads its operands from the buffer and offset passed in. Each opcode
 * reports its byte length, its text at a given position and whether it marks a start, and
 * dispatches itself to an EFrameVisitor.
 */
package com.caldetor.dgt.opcode;

import com.caldetor.dgt.frame.EFrameVisitor;

public interface OpCode
{
    /**
     * These anonymous subclasses only override visit, routing the markers to dedicated visitor
     * callbacks; the other single-byte opcodes fall back to the generic default below.
     */
    public static final EEMoveOpCode BEGIN = new SingleOpCode("BEGIN")
    {
        @Override
        public void visit(EFrameVisitor visitor, byte[] buffer, int offset)
        {
            visitor.begin(offset);
        }
    };
    public static final EEMoveOpCode RBEGIN = new SingleOpCode("RBEGIN")
    {
        @Override
        public void visit(EFrameVisitor visitor, byte[] buffer, int offset)
        {
            visitor.rbegin(offset);
        }
    };
    public static final EEMoveOpCode FOURROWS = new SingleOpCode("FOURROWS")
    {
        @Override
        public void visit(EFrameVisitor visitor, byte[] buffer, int offset)
        {
            visitor.fourrows(offset);
        }
    };
    public static final EEMoveOpCode EMPTY = new SingleOpCode("EMPTY")
    {
        @Override
        public void visit(EFrameVisitor visitor, byte[] buffer, int offset)
        {
            visitor.empty(offset);
        }
    };
    /**
     * START is the only instance whose isStartOpCode returns true.
     */
    public static final EEMoveOpCode START = new StartOpCode();
    public static final EEMoveOpCode DOWNLOAD = new SingleOpCode("DOWNLOAD");
    public static final EEMoveOpCode ILLEGAL = new IllegalOpCode();
    public static final EEMoveOpCode NOOP = new SingleOpCode("NOOP");
    public static final EEMoveOpCode POWERUP = new SingleOpCode("POWERUP");
    public static final DebugOpCode DEBUG = new DebugOpCode();
    public static final EEMoveOpCode END = new SingleOpCode("END");
    public static final FieldOpCode FIELDCHANGE = new FieldOpCode();
    public static final TimeOpCode TIMECHANGE = new TimeOpCode();
    public static final EEMoveOpCode NOP2 = new SingleOpCode("NOP2");
    public static final SubsecOpCode SUBSEC_DELAY = new SubsecOpCode();
    public static final SecOpCode SEC_DELAY = new SecOpCode();
    public static final MinOpCode MIN_DELAY = new MinOpCode();
    public static final HourOpCode HOUR_DELAY = new HourOpCode();
    public static final NewBusAddressOpCode NEW_BUS_ADDRESS = new NewBusAddressOpCode();
    public static final NewClockStateOpCode NEW_CLOCK_STATE = new NewClockStateOpCode();

    abstract int size();

    abstract String toString(byte[] buffer, int position);

    public abstract boolean isStartOpCode();

    /**
     * Generic fallback that reports the opcode with its formatted text; subclasses with specific
     * callbacks override it.
     */
    public default void visit(EFrameVisitor visitor, byte[] buffer, int offset)
    {
        visitor.opCode(offset, this, toString(buffer, offset));
    }
}
