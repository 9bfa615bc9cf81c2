/*
 * Holds a board's serial number; only subclasses or this package can create one.
 */
package com.caldetor.chess.eboard;

public class EBoard {
    private String serialNr;

    protected EBoard(String serialNr) {
        this.serialNr = serialNr;
    }
    
    public String getSerialNr() { return serialNr; }
}
