/*
 * Carries DDI frames over a serial port. sendDirect serializes a frame, prefixes a CRC and a
 * length, and writes the result as 7-bit words under a fair lock. The reader thread launched by
 * start takes the same lock while it collects one frame. It then checks the CRC, turns the bytes
 * into a typed frame through the static factory map (or a RawFrame when no factory matches), and
 * hands the frame to the listeners. isDDIPresent runs a whole probe from start to stop.
 */
package com.caldetor.dgt.ddi;

import com.caldetor.dgt.ddi.frame.ChannelRequest;
import com.caldetor.dgt.ddi.frame.ChannelReturn;
import com.caldetor.dgt.ddi.frame.GetConfigurationReturn;
import com.caldetor.dgt.ddi.frame.InfrastructureInfo;
import com.caldetor.dgt.ddi.frame.RawFrame;
import com.caldetor.dgt.ddi.frame.SendFrame;
import com.caldetor.dgt.ddi.frame.SetConfigurationRequest;
import com.caldetor.dgt.ddi.frame.SetTimeRequest;
import com.caldetor.dgt.ddi.frame.VersionRequest;
import com.caldetor.serio.SerialPort;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DDIChannel  {

    /**
     * Filled by the static block at class load; a later registration for the same key replaces the
     * earlier factory.
     */
    private static Map<DDIFrameKey, DDIFrameFactory> factories = new HashMap<DDIFrameKey, DDIFrameFactory>();

    protected static void register(Class<? extends DDIFrame> cls) {
        ConstructorFrameFactory factory = ConstructorFrameFactory.newInstance(cls);
        if (factory!=null) {
            for (DDIFrameKey key:factory.getDDIFrameKeys()) {
                factories.put(key, factory);
            }
        }
    }

    static {
        register(GetConfigurationReturn.class);
        register(SetConfigurationRequest.class);
        register(VersionRequest.class);
        register(InfrastructureInfo.class);
        register(ChannelReturn.class);
    }
    
    /**
     * Copy-on-write, so the reader thread can iterate while other threads add or remove listeners.
     */
    private Set<DDIChannelListener> listeners = new CopyOnWriteArraySet<DDIChannelListener>();
    /**
     * 300 bytes covers the largest frame: the size is one byte, and size 255 is read as 85 words
     * of three bytes, 255 bytes in all.
     */
    private ByteBuffer in = ByteBuffer.allocate(300);
    private ByteBuffer out = ByteBuffer.allocate(300);
    
    private SerialPort port;
    private Thread reader;
    private int nr;
    private int speed;
    /**
     * Fair, so the reader thread and senders get the lock in arrival order.
     */
    private Lock lock = new ReentrantLock(true);
    private Random random;
    
    protected DDIChannel(SerialPort port,boolean v2) throws IOException {
        this.port = port;
        speed = v2?(115200*2):115200;
        setup();
    }

    private void setup() throws IOException {
        port.setup(speed, 8, SerialPort.ONE_STOP, SerialPort.NO_PARITY, 1, true, true);
    }
    
    public void addDDIChannelListener(DDIChannelListener listener) {
        listeners.add(listener);
    }
    
    public void removeDDIChannelListener(DDIChannelListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Returns true for about 40% of calls when random is set and false when it is null. A true
     * result makes sendDirect drop the frame and the reader skip notifying listeners.
     */
    private boolean filter() {
        if (random!=null) {
            return random.nextFloat()<0.4;
        } else {
            return false;
        }
    }
    
    private void raw(String msg,ByteBuffer in) {
    }
    
    protected DDIFrame newFrame(ByteBuffer in) {
        DDIFrameKey key = new DDIFrameKey(in);  
        DDIFrameFactory factory = factories.get(key);
        if (factory!=null) {
            try {
                // The factory and the RawFrame fallback each get a duplicate, so their reads do
                // not move the position of in.
                DDIFrame retv = factory.frame(in.duplicate());
                if (retv!=null) {
                    return retv;
                }
            } catch (RuntimeException ex) {
                ex.printStackTrace(System.err);
            }
        }
        return new RawFrame(in.duplicate());
    }

    public void sendInfrastructure(int timeout,DDIFrame frame) throws IOException,InterruptedException {
        sendDirect(new SendFrame(timeout, frame));
    }
    
    public void sendDirect(DDIFrame frame) throws IOException,InterruptedException {
        lock.lock();
        try {
        // The id advances even for a frame that filter then drops; 63 wraps to 0.
        nr++;
        nr &= 0x3F;

        if (filter()) {
            return;
        }
        
        // Frame fields are written little-endian into the reused out buffer, which only the lock
        // holder touches.
        out.clear();
        out.order(ByteOrder.LITTLE_ENDIAN);

        frame.setDDIRequestId(nr);
        frame.toByteBuffer(out);
        out.flip();
        raw("RAWO: ",out);

        // crc reads with absolute gets, so out stays at position 0 for write3.
        short crc = crc(out);
        int size = out.limit();

            // Header word: CRC low byte, CRC high byte, then the payload length as a single byte.
            writeFirst((byte)(crc&0xFF),(byte)(crc>>>8),(byte)size);
            while (write3(out)) {
            }            
        } finally {
            lock.unlock();
        }
        
        // Listeners are told after the lock is released, and only about frames that were actually
        // written.
        for (DDIChannelListener listener:listeners) {
            listener.onTransmitFrame(frame);
        }
    }
    
    /**
     * Sends up to three bytes per call, padding a short final group with zeros, and returns false
     * once the buffer is empty. Example: 7 bytes go out as three words, the last carrying one byte
     * and two zeros.
     */
    private boolean write3(ByteBuffer buffer) throws IOException  {
        switch (buffer.remaining()) {
        case 0:
            return false;
        case 1:
            write(buffer.get(),(byte)0x00,(byte)0x00);
            break;
        case 2:
            write(buffer.get(),buffer.get(),(byte)0x00);
            break;
        default:
            write(buffer.get(),buffer.get(),buffer.get());
            break;
        }
        return true;
    }
    
    /**
     * Like write(byte,byte,byte), but sets 0x80 on the first byte, which marks the start of a
     * frame for the reader.
     */
    private void writeFirst(byte b0,byte b1,byte b2) throws IOException {
        write(0x80|(b0&0x7F));
        write((b1&0x7F));
        write((b2&0x7F));
        write((b0<0?1:0)|(b1<0?2:0)|(b2<0?4:0));
    }
    
    /**
     * Each three bytes become four 7-bit bytes, with the fourth holding their high bits in bits 0
     * to 2. Example: 0x81, 0x02, 0xFF are sent as 0x01, 0x02, 0x7F, 0x05.
     */
    private void write(byte b0,byte b1,byte b2) throws IOException {
        write((b0&0x7F));
        write((b1&0x7F));
        write((b2&0x7F));
        write((b0<0?1:0)|(b1<0?2:0)|(b2<0?4:0));
    }
    
    private void write(int b) throws IOException {
        port.write(b);
    }

    private boolean startOfFrame() throws IOException,DDIFrameException {
        int first = read();
        // A byte below 128, including -1 at end of stream, is not a frame start, and the reader
        // loop then tries again with the next byte.
        if (first<128) {
            return false;
        }
        first &= 0x7F;
        byte second = low();
        byte third = low();
        byte flags = low();
        if ((flags&0x01)!=0) {
            first |= 0x80;
        }
        if ((flags&0x02)!=0) {
            second |= 0x80;
        }
        if ((flags&0x04)!=0) {
            third |= 0x80;
        }
        in.put((byte)first);
        in.put(second);
        in.put(third);
        return true;
    }

    private void wordOfFrame() throws IOException,DDIFrameException {
        byte first = low();
        byte second = low();
        byte third = low();
        byte flags = low();
        if ((flags&0x01)!=0) {
            first |= 0x80;
        }
        if ((flags&0x02)!=0) {
            second |= 0x80;
        }
        if ((flags&0x04)!=0) {
            third |= 0x80;
        }
        in.put(first);
        in.put(second);
        in.put(third);
    }
    
    private int read() throws IOException {
        return port.read();
    }
    
    private byte low() throws IOException,DDIFrameException {
        int retv = read();
        // Rejects end of stream and any byte with bit 7 set, so a new start marker inside a frame
        // aborts that frame with a DDIFrameException.
        if ((retv<0)||(retv>127)) {
            throw new DDIFrameException();
        }
        return (byte)retv;
    }

    /**
     * CRC-16 over bytes 0 to limit, most significant bit first, with polynomial 0x8005 and a zero
     * start. The compound assignments truncate the shifted int back to 16 bits, and the buffer
     * position is left unchanged.
     */
    public static short crc(ByteBuffer buffer) {
        short retv = 0;
        for (int i=0,s=buffer.limit();i<s;i++) {
            int value = buffer.get(i)&0xFF;
            retv ^= value<<8;
            int bit = 0;
            while (bit<8) {
                if ((retv&0x00008000)!=0) {
                    retv <<= 1;
                    retv ^= 0x8005;
                } else {
                    retv <<= 1;
                }
                bit++;
            }
        }
        return retv;
    }
    
    public synchronized void start() {        
        // A second start while a reader exists does nothing.
        if (reader!=null) {
            return;
        }
        reader = new Thread() {
            @Override
            public void run() {
                try {                
                    // The loop runs while this thread is still the current reader; stop clears the
                    // field, and the loop exits at its next check.
                    while (this==reader) {
                        try {
                            in.clear();
                            short crc;
                            int size;
                            try {
                                // The lock is held for the whole frame read, so a send cannot
                                // interleave with it. The CRC check and the dispatch run after the
                                // lock is released.
                                lock.lock();
                                
                                if (!startOfFrame()) {
                                    continue;
                                }  
                                in.flip();
                                // Low byte first, matching the order in which writeFirst sends it.
                                crc = (short)((in.get()&0xFF)|(in.get()&0xFF)<<8);
                                size = in.get()&0xFF;
                                in.clear();
                                // Words come in threes, so ceil(size/3) words are read. Size 7
                                // reads three words, and the limit below trims the two pad bytes.
                                for (int i=0;i<size;i+=3) {
                                    wordOfFrame();
                                }
                            } finally {
                                lock.unlock();
                            }
                            in.flip();
                            in.limit(size);
                            if (crc!=DDIChannel.crc(in)) {
                                throw new DDICRCException();
                            }
                            raw("RAWI: ",in);
                            DDIFrame frame = newFrame(in);
                            if (!filter()) {
                                for (DDIChannelListener l:listeners) {
                                    l.onReceiveFrame(frame);
                                }
                            }
                        } catch (DDIFrameException ex) {
                            // On a bad frame, listeners get the exception and the in buffer as it
                            // stood; the loop then looks for the next start byte.
                            for (DDIChannelListener l:listeners) {
                                l.onFrameException(ex,in);
                            }
                        } catch (RuntimeException ex) {
                            for (DDIChannelListener l:listeners) {
                                l.onException(ex);
                            }
                        }
                    }
                } catch (IOException ex) {
                    // An I/O error ends the thread, and it is reported only if the thread had not
                    // already been stopped.
                    if (this==reader) {
                        for (DDIChannelListener l:listeners) {
                            l.onException(ex);
                        }
                    }
                } finally {
                    // Clears the field only if it still points to this thread, so that start can
                    // launch a new reader.
                    if (reader==this) {
                        reader = null;
                    }
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }
    
    public void stop() {
        Thread t = reader;
        if (t!=null) {
            reader = null;
            t.interrupt();
        }
    }
    
    /**
     * Returns the channel from the ChannelReturn seen, or null when there is no reply, an I/O
     * error or an interruption. The current Unix time in seconds is broadcast either way, and the
     * reader is stopped on return even if it was running before the call.
     */
    public Integer isDDIPresent() {
        Dectect d = new Dectect();
        addDDIChannelListener(d);
        try {
            start();
            
            ChannelRequest frame = new ChannelRequest(DDIAddress.INFRA_BROADCAST);
            
            setup();
            Thread.sleep(200);
            sendDirect(frame);
            Thread.sleep(800);
            sendDirect(frame);
            // Waits up to one more second if no reply has arrived yet.
            ChannelReturn retv = d.found();
            sendDirect(new SetTimeRequest(DDIAddress.INFRA_BROADCAST, (int)(System.currentTimeMillis()/1000)));
            return retv==null?null:retv.getChannel();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } catch (InterruptedException ex) {
            return null;
        } finally {
            removeDDIChannelListener(d);
            stop();
        }
    }
    
    private static class Dectect implements DDIChannelListener{

        private volatile ChannelReturn found;
        
        public Dectect() {
            found = null;
        }
        
        public void onReceiveFrame(DDIFrame ddiFrame) {
            if (ddiFrame instanceof ChannelReturn) {
                synchronized(this) {
                    found = (ChannelReturn)ddiFrame;
                    notifyAll();
                }
            }
        }

        public ChannelReturn found() {
            synchronized(this) {
                if (found==null) {
                    try {
                        // A single timed wait; an interrupt is swallowed and found returns
                        // whatever has been set.
                        wait(1000);
                    } catch (InterruptedException ex) {
                    }
                }
            }
            return found;
        }
        
        public void onTransmitFrame(DDIFrame ddiFrame) {
        }

        public void onFrameException(DDIFrameException e,ByteBuffer input) {
            e.printStackTrace();
        }
        
        public void onException(Exception e) {
            e.printStackTrace();
        }
    }
    
    public String getName() {
        return port.getName();
    }
}
