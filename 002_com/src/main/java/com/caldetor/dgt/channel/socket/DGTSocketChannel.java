/*
 * Runs a DGT channel over TCP. Each constructor opens the socket and calls init, which takes the
 * output stream and starts a daemon Reader thread. Writes go straight to the socket's output
 * stream. The Reader passes each received byte to onread on its own thread until end of stream, an
 * error or close. Both directions keep byte counts.
 */
package com.caldetor.dgt.channel.socket;

import com.caldetor.dgt.channel.DGTAsynchronousChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class DGTSocketChannel extends DGTAsynchronousChannel {

    private Socket socket;
    private OutputStream os;
    private Reader reader;
    private String name;
    
    /*
     * Stats
     */
    private long readcount;
    private long writecount;

    public DGTSocketChannel(String host, int port)
            throws UnknownHostException, IOException {
        this.name = "TCP/IP: "+host+":"+port;
        socket = new Socket(host,port);
        init();
    }

    public DGTSocketChannel(InetAddress host, int port)
            throws UnknownHostException, IOException {
        this.name = "TCP/IP: "+host+":"+port;
        socket = new Socket(host,port);
        init();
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
    public void init() throws IOException {
        os = socket.getOutputStream();
        reader = new Reader();
    }
    
    @Override
    public String toString() {
        return name;
    }
    
    public void write(int b) throws IOException {
        os.write(b);
        writecount++;
    }

    @Override
    public void flush() throws IOException {
        os.flush();
    }

    private class Reader extends Thread {

        private InputStream is;
        private boolean run = true;

        public Reader() throws IOException {
            is = socket.getInputStream();
            // Daemon, so a running reader does not keep the JVM alive.
            setDaemon(true);
            start();
        }

        public void shutdown() throws IOException {
            // Cleared before the stream is closed, so the IOException that the blocked read then
            // throws is not printed.
            run = false;
            is.close();
        }

        @Override
        public void run() {
            try {
                while (run) {
                    int c = is.read();
                    if (c >= 0) {
                        // Counted on this thread before the byte is handed to onread.
                        readcount++;
                        onread(c);
                    } else {
                        break;
                    }
                }
            } catch (IOException ex) {
                if (run) {
                    ex.printStackTrace();
                }
            } finally {
                run = false;
            }
        }
    }
    
    public void close() throws IOException {
        try {
            // The socket is closed in finally, so it is released even if stopping the reader
            // throws.
            reader.shutdown();
        } finally {
            socket.close();
        }
    }
}
