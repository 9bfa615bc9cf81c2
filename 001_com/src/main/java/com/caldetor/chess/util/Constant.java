package com.caldetor.chess.util;

/**
 * One entry of a ResourceBundle-backed set of constants: Constants sets the bundle key and its
 * display value after construction. The text form is the key.
 */
public abstract class Constant {
    String key;
    String value;

    protected Constant() {
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key;
    }
}
