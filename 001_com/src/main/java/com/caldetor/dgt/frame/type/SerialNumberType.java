/*
 * Reads a serial-number field as US-ASCII text split at its first space: the part before the space
 * is the serial number and the part after it is the version.
 */
package com.caldetor.dgt.frame.type;

import com.caldetor.dgt.frame.EBoardFrame;

import java.nio.charset.StandardCharsets;

public final class SerialNumberType extends VariableSizeType
{
    public static String serialNumber(byte[] value)
    {
        int index = indexOf(value, ' ');

        // With no space, the whole value is the serial number.
        if (index < 0)
        {
            return new String(value, StandardCharsets.US_ASCII);
        }

        return new String(value, 0, index, StandardCharsets.US_ASCII);
    }

    public static String version(byte[] value)
    {
        int index = indexOf(value, ' ');

        if (index < 0)
        {
            // No space means there is no version part, so null is returned.
            return null;
        }

        // Skips the space itself, so a trailing space gives an empty version string.
        return new String(value, index + 1, value.length - index - 1, StandardCharsets.US_ASCII);
    }

    private static int indexOf(byte[] value, int key)
    {
        for (int i = 0; i < value.length; i++)
        {
            if (value[i] == key)
            {
                return i;
            }
        }

        return -1;
    }

    @Override
    public String toString(byte[] buffer)
    {
        return new String(buffer, StandardCharsets.US_ASCII);
    }

    @Override
    public final String getName()
    {
        return "SerialNumber";
    }

    public final String serialNumber(EBoardFrame<SerialNumberType> frame)
    {
        return serialNumber(buffer(frame));
    }
}
