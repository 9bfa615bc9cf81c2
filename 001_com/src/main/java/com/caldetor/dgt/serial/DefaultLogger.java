/*
 * Listens to DGTProtocol events and writes a hex trace of serial traffic to standard output, each
 * line starting with the logger's name and a prefix for the event kind. Consecutive events with
 * the same prefix share a line. A new prefix, an error, a completed frame, a timeout or more than
 * 60 characters of content ends the line.
 */
package com.caldetor.dgt.serial;

import com.caldetor.dgt.frame.EBoardFrame;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;

public class DefaultLogger implements DGTProtocol.Listener {

    private PrintWriter writer = new PrintWriter(System.out);

    /**
     * Holds the prefix of the open line, or null when no line is open; pos counts the characters
     * printed after the prefix.
     */
    private String line;
    private int pos;
    private String name;

    public DefaultLogger(String name) {
        this.name = name;
    }

    /**
     * The format is applied only when arguments are given. Example: two read bytes 0x10 and 0x3F
     * print " 10 3F" on one "I:" line, adding 3 to pos each; the 21st byte brings pos to 63 and
     * ends the line.
     */
    private void print(String prefix, String format, Object... args) {
        if (line == null) {
            line = prefix;
            writer.printf("%s %s", name, prefix);
            pos = 0;
        } else if (!prefix.equals(line)) {
            line = prefix;
            writer.println();
            writer.flush();
            writer.printf("%s %s", name, prefix);
            pos = 0;
        }
        if (args.length != 0) {
            format = String.format(format, args);
        }
        pos += format.length();
        writer.print(format);
        if (pos > 60) {
            newline();
        }
    }

    /**
     * Does nothing when nothing has been printed since the last line break.
     */
    private void newline() {
        if (pos > 0) {
            writer.println();
            writer.flush();
            line = null;
            pos = 0;
        }
    }

    @Override
    public void read(int value) {
        print("I:", " %02X", value);
    }

    @Override
    public void write(int value) {
        print("O:", " %02X", value);
    }

    @Override
    public void received(EBoardFrame<?> frame) {
        print("F:", " %s", frame.contentToString());
    }

    @Override
    public void error(String string) {
        print("F:", " ERROR %s", string);
    }

    @Override
    public void frame(boolean bus) {
        print("E:", " %s", bus ? "bus" : "normal");
    }

    @Override
    public void exception(int value, IOException ex) {
        print("O:", " %02X ERROR", value);
        newline();
    }

    @Override
    public void exception(IOException ex) {
        print("I:", " ERROR");
        newline();
    }

    @Override
    public void complete(ByteBuffer buffer) {
        print("C:", " succesfully framed %d bytes", buffer.limit());
        newline();
    }

    @Override
    public void timeout(ByteBuffer buffer) {
        print("I:", " TIMEOUT");
        // When more than two bytes have arrived, the timeout also shows the expected limit against
        // the bytes received.
        if (buffer.position() > 2) {
            print("I:", ", expecting %d, got %d", buffer.limit(), buffer.position());
        }
        newline();
    }

    @Override
    public void sizeerror() {
        print("I:", " SIZE ERROR");
        newline();
    }

}
