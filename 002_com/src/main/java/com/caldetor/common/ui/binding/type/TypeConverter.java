package com.caldetor.common.ui.binding.type;

/**
 * TypeConverter translates between strictly typed and unstructured
 * representation of single value.
 *
 */
public interface TypeConverter {

    /**
     * When hasObject is true, object holds the result, which may be null. Otherwise error holds
     * the reason.
     */
    public static interface Result {
        
        public Object object();
        
        public String error();
        
        public boolean hasObject();
        
    }

    /**
     * Attempts to parse given text and return appropriate object instance.
     *
     * @param text
     *            text representation of object
     * @return parsing result
     */
    Result toObject(String text);

    /**
     * Returns string value of given object, if possible. If not feasible then
     * null is returned.
     *
     * @return string value or null if not feasible
     */
    String toString(Object object);

}
