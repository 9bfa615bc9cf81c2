/*
 * SerialPortInfo is the entity for a serial device. It is identified by its device string and
 * carries an optional display name, presence, autostart and active flags, and a status text.
 * PRESENT, ACTIVE and STATUS are notPersisted, while device, name and autostart are persisted.
 * Instances sort by name and then by device.
 */
package com.caldetor.livechess.api.model;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.Name;
import com.caldetor.livechess.api.Comparators;

@Name("serial")
public interface SerialPortInfo extends Entity, Comparable<SerialPortInfo> {
    Attribute<String> DEVICE = Attribute.define("device").comparator(Comparators.STRINGNUMBER);
    Attribute<String> NAME = Attribute.define("name").comparator(Comparators.STRINGNUMBER);
    /**
     * isPresent, isAutostart and isActive unbox these three attributes without a null check, so
     * they must never read as null.
     */
    Attribute<Boolean> PRESENT = Attribute.define("present").notNull(false).notPersisted();
    Attribute<Boolean> AUTOSTART = Attribute.define("autostart").notNull(false);
    Attribute<Boolean> ACTIVE = Attribute.define("active").notNull(false).notPersisted();
    Attribute<String> STATUS = Attribute.define("status").notPersisted();

    /**
     * Sets only the device; name and status stay unset.
     */
    public static SerialPortInfo newInstance(String device) {
        SerialPortInfo info = Entity.newInstance(SerialPortInfo.class);
        info.setDevice(device);
        return info;
    }

    default public String getDevice() {
        return DEVICE.get(this);
    }

    default public void setDevice(String device) {
        DEVICE.set(this, device);
    }

    default public String getName() {
        return NAME.get(this);
    }

    default public void setName(String name) {
        NAME.set(this, name);
    }

    default public boolean isPresent() {
        return PRESENT.get(this).booleanValue();
    }

    default public void setPresent(boolean present) {
        PRESENT.set(this, present);
    }

    default public boolean isAutostart() {
        return AUTOSTART.get(this).booleanValue();
    }

    default public void setAutostart(boolean autostart) {
        // Boxes explicitly, whereas setPresent and setActive rely on autoboxing; the stored value
        // is the same.
        AUTOSTART.set(this, Boolean.valueOf(autostart));
    }

    default public boolean isActive() {
        return ACTIVE.get(this).booleanValue();
    }

    default public void setActive(boolean active) {
        ACTIVE.set(this, active);
    }

    default public String getStatus() {
        return STATUS.get(this);
    }

    default public void setStatus(String status) {
        STATUS.set(this, status);
    }

    /**
     * Compares NAME with its STRINGNUMBER comparator and falls back to DEVICE only on a tie. For
     * example, two ports both named "Board" are ordered by their device strings.
     */
    @Override
    default public int compareTo(SerialPortInfo o) {
        int cmp = NAME.compare(this, o);
        if (cmp == 0) {
            return DEVICE.compare(this, o);
        }
        return cmp;
    }
}
