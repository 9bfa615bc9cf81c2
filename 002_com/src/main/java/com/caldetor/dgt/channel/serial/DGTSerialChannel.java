/*
 * Wraps a serial port as a synchronous DGT channel: init configures the port, and write and read
 * pass single bytes through to it. Each successful byte transfer is counted for the readcount and
 * writecount statistics.
 */
package com.caldetor.dgt.channel.serial;

import com.caldetor.dgt.channel.DGTSynchronousChannel;
import com.caldetor.serio.SerialPort;

import java.io.EOFException;
import java.io.IOException;

public class DGTSerialChannel extends DGTSynchronousChannel {

    private SerialPort port;
    
    /*
     * Stats
     */
    private long readcount;
    private long writecount;
    
    public DGTSerialChannel(SerialPort sp) {
        this.port = sp;
    }
    
    @Override
    public void init() throws IOException {
        // Sets 9600 baud, 8 data bits, one stop bit and no parity.
        port.setup(9600, 8, SerialPort.ONE_STOP, SerialPort.NO_PARITY, 2, false, false);
    }
    
    @Override
    protected long readcount() {
        return readcount;
    }
    
    @Override
    protected long writecount() {
        return writecount;
    }
    
    @Override
    public String toString() {
        return port.toString();
    }
    
    @Override
    protected void write(int b) throws IOException {
        try {
            port.write(b);
        } catch (IOException ex) {
            if (port==null) {
                throw new EOFException();
            } else {
                throw ex;
            }
        }
        // Counted only after port.write returns, so a failed write leaves writecount unchanged.
        writecount++;
    }

    public int read() throws IOException {
        try {
            int retv = port.read();
            // A negative value from port.read is returned as is but is not counted as a byte read.
            if (retv>=0) {
                readcount++;
            }
            return retv;
        } catch (IOException ex) {
            if (port==null) {
                throw new EOFException();
            } else {
                throw ex;
            }
        }
    }

    @Override
    protected void flush() throws IOException {
    }
}
