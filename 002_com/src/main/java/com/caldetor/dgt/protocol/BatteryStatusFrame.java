package com.caldetor.dgt.protocol;

import java.nio.ByteBuffer;
import java.util.Formatter;

/**
 * DGT BATTERY frame.
 */
public class BatteryStatusFrame extends Frame {

    private static final long serialVersionUID = -1187625582105616754L;

    private int capacity;

    private int remainTime;

    private int batteryTime;

    private int standytime;

    private int chargestatus;

    /**
     * Construct BATTERY frame.
     *
     * @param framestart time of the infrastructure about the start of the
     *        frame (in milliseconds).
     * @param frameend time of the infrastructure about the end of the frame (in
     *        milliseconds).
     * @param buffer the frame content.
     */
    BatteryStatusFrame(final long framestart, final long frameend,
                       final ByteBuffer buffer) {
        super(framestart, frameend);
        init(buffer);
    }

    /**
     * Every byte carries 7 data bits; 9 payload bytes are read and a shorter payload throws
     * BufferUnderflowException.
     */
    private void init(final ByteBuffer buffer) {
        // Byte 1: Battery status in percentage
        // Byte 2-3: Expected remaining time in minutes
        // Byte 4-5: Expected battery time for a full battery in minutes
        // Byte 6-7-8: Expected remaining standby time as days, hours, minutes
        // Byte 9: Charge status

        capacity = buffer.get() & 0x7f;
        // Two 7-bit halves, high first: 0x02, 0x10 gives 2 * 128 + 16 = 272 minutes.
        remainTime = ((buffer.get() & 0x7f) << 7) | (buffer.get() & 0x7f);
        batteryTime = ((buffer.get() & 0x7f) << 7) | (buffer.get() & 0x7f);

        int d = (buffer.get() & 0x7f);
        int h = (buffer.get() & 0x7f);
        int m = (buffer.get() & 0x7f);
        // Days, hours and minutes folded into minutes: 1 day 2 h 3 min gives (24 + 2) * 60 + 3 =
        // 1563.
        standytime = (d * 24 + h) * 60 + m;

        chargestatus = buffer.get() & 0x7f;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public int getBatteryTime() {
        return batteryTime;
    }

    public int getStandbyTime() {
        return standytime;
    }

    /**
     * Bit 0 of the charge status; when both bits are set, frameContent reports "charging".
     */
    public boolean isCharging() {
        return (chargestatus & 1) != 0;
    }

    public boolean isDischarging() {
        return (chargestatus & 2) != 0;
    }

    @Override
    protected String frameContent() {
        Formatter f = new Formatter();

        f.format("Battery %d%%, remain %dmin, battery %dmin, standby %dmin %s (%X)",
                 getCapacity(), getRemainTime(), getBatteryTime(), getStandbyTime(),
                 isCharging() ? "charging" : isDischarging() ? "discharging" : "unknown",
                 chargestatus);

        return f.toString();
    }

    @Override
    protected String frameDescription() {
        return "BatteryStatus";
    }

}
