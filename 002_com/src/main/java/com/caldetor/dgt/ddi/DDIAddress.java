/*
 * Holds a six-byte DDI address and a level from 0 to 7, parsed from and formatted to text such as
 * "0A:1B:2C:3D:4E:5F-2" or, in short form, "5F-2". A short address keeps only its last byte,
 * because the constructors zero the first five. Short and full values with the same last byte and
 * level therefore compare equal. Instances do not change: level returns a new object and
 * getAddress hands out a copy.
 */
package com.caldetor.dgt.ddi;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DDIAddress {

    /**
     * Five optional "xx:" groups, a final hex group of one or two digits, and a required dash
     * followed by at most one decimal digit. Groups 1 to 6 hold the bytes and group 7 holds the
     * level.
     */
    private static Pattern MAC_PATTERN = Pattern.compile(
            "(?:(\\p{XDigit}{1,2}):(\\p{XDigit}{1,2}):(\\p{XDigit}{1,2}):(\\p{XDigit}{1,2}):(\\p{XDigit}{1,2}):)?(\\p{XDigit}{1,2})(?:-(\\d?))");

    /**
     * Declared after MAC_PATTERN because static fields initialize in textual order and these calls
     * use the pattern.
     */
    public static final DDIAddress ENDPOINT_BROADCAST = parseDDIAddress("FF:FF:FF:FF:FF:FF-0");
    public static final DDIAddress INFRA_BROADCAST = parseDDIAddress("00:00:FF:FF:FF:FF-0");
    public static final DDIAddress MASTER_GATEWAY = parseDDIAddress("00:00:00:00:00:01-0");

    private byte[] address;
    private int level;
    private boolean isShort;

    public DDIAddress(byte[] address, boolean isShort) {
        this(address, 0, isShort);
    }

    public DDIAddress(byte[] address, int level) {
        this(address,level,false);
    }

    /**
     * Reads six bytes from the buffer's position onward, advancing it. Unlike the array
     * constructor, it does not check the level.
     */
    public DDIAddress(ByteBuffer address,int level,boolean isShort) {
        this.address = new byte[6];
        this.level = level;
        this.isShort = isShort;
        address.get(this.address);
        if (isShort) {
            this.address[0] = this.address[1] = this.address[2] = this.address[3] = this.address[4] = 0;
        }
    }
    
    public DDIAddress(byte[] address, int level,boolean isShort) {
        if ((address==null)||(address.length!=6)) {
            throw new IllegalArgumentException("Address is mandatory and must have a length of 6 bytes");
        }
        if ((level<0)||(level>7)) {
            throw new IllegalArgumentException(String.format("Level '%d' must be between 0 and 7",level));
        }
        this.address = address.clone();
        this.level = level;
        this.isShort = isShort;
        if (isShort) {
            this.address[0] = this.address[1] = this.address[2] = this.address[3] = this.address[4] = 0;
        }
    }

    public static DDIAddress parseDDIAddress(String text) {
        Matcher m = MAC_PATTERN.matcher(text);
        if (!m.matches()) {
            throw new IllegalArgumentException(String.format("Invalid address format: %s",text));
        }
        // Without the five leading groups the text is short, so parsing starts at byte 5. Example:
        // "1A-3" sets only byte 5 to 0x1A and gives a short address at level 3.
        int i = m.group(1)==null?5:0;
    
        ByteBuffer buffer = ByteBuffer.allocate(6);
        
        while (i<6) {
            // Absolute put, so bytes that are not parsed stay zero; byte index i maps to group
            // i+1.
            buffer.put(i,(byte)Integer.parseInt(m.group(1+i),16));
            i++;
        }

        String level = m.group(7);
        // A bare trailing dash, as in "1A-", leaves group 7 empty and gives level 0.
        if ((level==null)||level.isEmpty()) {
            return new DDIAddress(buffer.array(),m.group(1)==null);
        } else {
            return new DDIAddress(buffer.array(),Integer.parseInt(level),m.group(1)==null);
        }
    }
    
    public DDIAddress level(int level) {
        return new DDIAddress(address, level,isShort);
    }

    public byte[] getAddress() {
        return address.clone();
    }

    public int getLevel() {
        return level;
    }
    
    public boolean isShort() {
        return isShort;
    }

    @Override
    public String toString() {
        if (isShort) {
            return String.format("%02X-%d", address[5],level);            
        } else {
            return String.format("%02X:%02X:%02X:%02X:%02X:%02X-%d", address[0],
                    address[1], address[2], address[3], address[4], address[5],level);
        }
    }
    
    public void put(ByteBuffer buffer) {
        buffer.put(address);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(address)^(level<<10);
    }

    @Override
    public boolean equals(Object object) {
        if (object==this) {
            return true;
        } else if (object instanceof DDIAddress) {
            DDIAddress that = (DDIAddress)object;
            return (that.level==level)&&Arrays.equals(that.address, address);
        } else  {
            return false;
        }
    }

    public String toMACString() {
        if (isShort) {
            return String.format("%02X", address[5]);            
        } else {
            return String.format("%02X:%02X:%02X:%02X:%02X:%02X", address[0],
                    address[1], address[2], address[3], address[4], address[5]);
        }
    }
}
