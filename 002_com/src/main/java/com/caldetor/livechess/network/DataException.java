/*
 * Checked exception that carries only a message text.
 */
package com.caldetor.livechess.network;

public class DataException extends Exception {
    private static final long serialVersionUID = 1L;
    
    public DataException(String format) {
        super(format);
    }

}
