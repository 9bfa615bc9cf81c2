/*
 * Holds one battery reading. A capacity below 20 counts as low, and toString shows the capacity as
 * a percentage, for example 45 gives "45%".
 */
package com.caldetor.dgt.serial;

import com.caldetor.dgt.Battery;

public class EBoardBattery implements Battery {

    private int capacity;
    private boolean charging;

    public EBoardBattery(int capacity, boolean charging) {
        this.capacity = capacity;
        this.charging = charging;
    }

    @Override
    public boolean isCharging() {
        return charging;
    }

    @Override
    public boolean isLow() {
        return capacity < 20;
    }

    @Override
    public String toString() {
        return String.format("%d%%", capacity);
    }

}
