/*
 * Checked exception for an exchange that got no reply in time.
 */
package com.caldetor.dgt.serial;

public class TimeoutException extends Exception {
    private static final long serialVersionUID = 1L;

    public TimeoutException(String msg) {
        super(msg);
    }
}
