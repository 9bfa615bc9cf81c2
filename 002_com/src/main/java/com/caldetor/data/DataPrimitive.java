package com.caldetor.data;

/**
 * Marsall / unmarshall an object.
 *
 */
public abstract class DataPrimitive {
    /**
     * Pairs an object value with the string form used when marshalling.
     */
    public abstract Object toObject(String value);
    public abstract String toString(Object object);
}
