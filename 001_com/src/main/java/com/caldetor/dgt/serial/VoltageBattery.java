/*
 * Battery reading holding only a voltage: it never reports charging or low, and prints two
 * decimals, so 3.7 shows as "3.70V".
 */
package com.caldetor.dgt.serial;

import com.caldetor.dgt.Battery;

public class VoltageBattery implements Battery {
    private float voltage;
    
    public VoltageBattery(float voltage) {
        this.voltage = voltage;
    }
    
    @Override
    public boolean isCharging() {
        return false;
    }

    @Override
    public boolean isLow() {
        return false;
    }

    @Override
    public String toString() {
        return String.format("%.2fV", voltage);
    }
}
