package com.caldetor.ambient;

import com.caldetor.ambient.ddi.DDIAddress;
import com.caldetor.ambient.frame.AnnotatedDDIFrameFactory;
import com.caldetor.ambient.frame.DDIFrame;
import com.caldetor.ambient.frame.DDIFrameException;
import com.caldetor.ambient.frame.DDIFrameFactory;
import com.caldetor.ambient.frame.FrameKey;
import com.caldetor.ambient.protocol.ChannelRequest;
import com.caldetor.ambient.protocol.ChannelReturn;
import com.caldetor.ambient.protocol.GetConfigurationReturn;
import com.caldetor.ambient.protocol.InfrastructureInfo;
import com.caldetor.ambient.protocol.RawFrame;
import com.caldetor.ambient.protocol.SendFrame;
import com.caldetor.ambient.protocol.SetConfigurationRequest;
import com.caldetor.ambient.protocol.VersionRequest;
import com.caldetor.serio.SerialPort;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Frames go over a serial port as 4-byte words: three 7-bit bytes plus a flags byte holding their
 * high bits in bits 0..2. Only the first header byte has 0x80 set, which marks a frame start. The
 * header carries CRC low, CRC high and the payload size.
 */
public class AmbientChannel {
	
	// ----- Registration
	
	private static Map<FrameKey,DDIFrameFactory> factories = new HashMap<>();
	
	/**
	 * Register all DDIFrames in an annotated class.
	 * 
	 * @param cls The class 
	 */
	public static void register(Class<? extends DDIFrame> cls) {
		AnnotatedDDIFrameFactory factory = AnnotatedDDIFrameFactory.newInstance(cls);
		// Nothing is registered when no factory is produced for the class.
		if (factory == null)
			return;
		for(FrameKey key : factory.getDDIFrameKeys()) {
			factories.put(key, factory);
		}
	}

	// ----- Fields

	private SerialPort	port;
	private Set<ChannelListener>	listeners = new CopyOnWriteArraySet<>();

	private int	inCount, outCount;

	/**
	 * The size is sent in one byte, and the payload is read in whole 3-byte words. At most 255
	 * bytes are received, which is within 300.
	 */
	private ByteBuffer	in = ByteBuffer.allocate(300);

	private ByteBuffer	out = ByteBuffer.allocate(300);
	private RequestIdSource source;
	private volatile Thread	reader;
	
	private volatile CompletableFuture<Void>	shutdownFuture;
	private volatile CompletableFuture<Void>	readerStopped;

	// ----- Registration
	
	static {
		AmbientChannel.register(GetConfigurationReturn.class);
		AmbientChannel.register(SetConfigurationRequest.class);
		AmbientChannel.register(VersionRequest.class);
		AmbientChannel.register(InfrastructureInfo.class);
		AmbientChannel.register(ChannelReturn.class);
	}

	// ----- Constructors
	
	/**
	 * Create a new AmbientChannel on a specific {@link SerialPort}
	 * 
	 * @param port Serial port.
	 */
	public AmbientChannel(SerialPort port) {
		this(port, new DefaultRequestIdSource());
	}

	/**
	 * Create a new AmbientChannel on a specific {@link SerialPort} and {@link RequestIdSource}
	 * 
	 * @param port The serial port.
	 * @param source The RequestIdSource.
	 */
	public AmbientChannel(SerialPort port, RequestIdSource source) {
		super();
		this.port = port;
		this.source = source;
	}
	
	/**
	 * @return The {@link SerialPort} for this AmbientChannel.
	 */
	public SerialPort	getSerialPort() {
		return port;
	}
	
	private boolean	v2;

	public void setup(boolean v2) throws IOException {
		this.v2 = v2;
		port.setup(v2? 0x38400: 115200, 8, SerialPort.ONE_STOP, SerialPort.NO_PARITY, 1, true, true);
	}

	/**
	 * Add a ChannelListener
	 * 
	 * @param listener The listener
	 */
	public void addDDIChannelListener(ChannelListener listener) {
		listeners.add(listener);
	}

	/**
	 * Remove a ChannelListener
	 * 
	 * @param listener
	 */
	public void removeDDIChannelListener(ChannelListener listener) {
		listeners.remove(listener);
	}

	/**
	 * @return The total number of frames received so far
	 */
	public int getInCount() {
		return inCount;
	}

	/**
	 * @return The total number of frames sent out so far.
	 */
	public int getOutCount() {
		return outCount;
	}

	/**
	 * Create a new DDIFrame from data in the buffer or RawFrame when no factory is found.
	 * 
	 * @param in The data buffer.
	 * @return New DDIFrame.
	 */
	protected DDIFrame newFrame(ByteBuffer in) {
		// Every fallback (no factory, a null result, or a RuntimeException) yields a RawFrame.
		// Duplicates keep the factory's reads from moving the position of the reused buffer.
		FrameKey	key = new FrameKey(in);
		DDIFrameFactory	factory = factories.get(key);
		if (factory == null)
			return new RawFrame(in.duplicate());
		else try {
			DDIFrame	retv = factory.frame(in.duplicate());
			return retv == null? new RawFrame(in.duplicate()): retv;
		} catch(RuntimeException e) {
			e.printStackTrace(System.err);
			return new RawFrame(in.duplicate());
		}
	}

	// ----- Send methods

	/**
	 * Send a DDIFrame to the infrastructure with the specific timeout.
	 * 
	 * @param timeout The timeout to use: the max. time the infrastruture can try to deliver the data
	 * @param frame The DFFI frame to send 
	 * @throws IOException Low level exception.
	 * @throws InterruptedException Write was interrupted
	 */
	public void sendInfrastructure(int timeout, DDIFrame frame) throws IOException, InterruptedException {
		sendDirect(new SendFrame(timeout, frame));
	}

	/**
	 * Send the DDIFrame directly to the Ambient Channel. Note: normally you should send a {@link DDIFrame} over the air channel
	 * in the form of a {@link SendFrame}.
	 * 
	 * @param frame The DDIFrame to send.
	 * @throws IOException Low level exception.
	 * @throws InterruptedException Write was interrupted
	 */
	synchronized public void sendDirect(DDIFrame frame) throws IOException, InterruptedException {
		// The id is set before serialization, so it is part of the bytes and the CRC.
		int	nr = source.getNextRequestId();
		out.clear();
		out.order(ByteOrder.LITTLE_ENDIAN);
		frame.setDDIRequestId(nr);
		frame.toByteBuffer(out);
		out.flip();
		// The CRC covers the payload from index 0 to its limit; the header itself is not covered.
		short	crc = crc(out);
		int		size = out.limit();
		// For example, a 10-byte payload is sent as the header word plus 4 words, and the last
		// word is padded with two zeros.
		writeFirst((byte) ( crc & 0xFF), (byte) ( crc >>> 8), (byte) size);
		while (write3(out));
		outCount++;

		for (ChannelListener listener : listeners) {
			listener.onTransmitFrame(frame);
		}
	}

	/**
	 * Write 3 bytes when available.
	 * 
	 * @param buffer The buffer to write from.
	 * @return Were bytes written from the buffer?
	 * @throws IOException Propagate IO exception
	 */
	private boolean write3(ByteBuffer buffer) throws IOException {
		switch(buffer.remaining()) {
		case 0 :	return false;
		case 1 :	write(buffer.get(), (byte) 0, (byte)  0); break;
		case 2 :	write(buffer.get(), buffer.get(), (byte) 0); break;
		default :	write(buffer.get(), buffer.get(), buffer.get()); break;
		}
		return true;
	}

	private void writeFirst(byte crcLow, byte crcHigh, byte size) throws IOException {
		// Data bytes are masked to 7 bits, so only this byte can look like a frame start. For
		// example, crcLow 0xC5 is sent as 0xC5 with flag bit 0 set.
		port.write(crcLow & 0x7F | 0x80);
		port.write(crcHigh & 0x7F);
		port.write(size & 0x7F);
		port.write((crcLow < 0?1:0) | (crcHigh < 0?2:0) | (size < 0?4:0));
	}

	/**
	 * Write a set of 3 bytes.
	 * 
	 * @param first First byte.
	 * @param second Second byte.
	 * @param third Third byte.
	 * @throws IOException Underlying IO exception.
	 */
	private void write(byte first, byte second, byte third) throws IOException {
		port.write(first & 0x7F);
		port.write(second & 0x7F);
		port.write(third & 0x7F);
		// For example, bytes 0x81, 0x02, 0xFF are sent as 0x01, 0x02, 0x7F with flags 5.
		port.write((first < 0?1:0) | (second < 0?2:0) | (third < 0?4:0));
	}

	// ----- Receive methods

	/**
	 * Try to read the first word of the frame. Not a frame corruption when no start byte found.
	 * 
	 * @return Was the start of a frame read?
	 * @throws IOException Underlying IO exception.
	 * @throws DDIFrameException The frame was corrupted
	 */
	private boolean startOfFrame() throws IOException, DDIFrameException {
		int		first = read();
		// A byte below 0x80 is skipped without error, so the reader resynchronises on the next
		// start byte.
		if (first < 0x80)
			return false;
		first = first & 0x7F;
		byte	second = low();
		byte	third = low();
		byte	flags = low();
		// The start byte was stripped to 7 bits above; its real high bit comes from the flags.
		if ((flags & 1) != 0) first |= 0x80;
		if ((flags & 2) != 0) second |= 0x80;
		if ((flags & 4) != 0) third |= 0x80;
		in.put((byte)	first);
		in.put(second);
		in.put(third);
		return true;
	}

	private void wordOfFrame() throws IOException, DDIFrameException {
		byte	first = low();
		byte	second = low();
		byte	third = low();
		byte	flags = low();
		if ((flags & 1) != 0) first |= 0x80;
		if ((flags & 2) != 0) second |= 0x80;
		if ((flags & 4) != 0) third |= 0x80;
		in.put(first);
		in.put(second);
		in.put(third);
	}

	/**
	 * @return Get an unsigned byte
	 * @throws IOException
	 */
	private int read() throws IOException {
		return port.read();
	}

	private byte low() throws IOException, DDIFrameException {
		int	retv;
		// Inside a frame, a negative value or any byte with the high bit set is treated as
		// corruption.
		if ((retv = read()) < 0 || retv > 127)
			throw new DDIFrameException();
		return (byte) retv;
	}

	/**
	 * Calculate the CRC for the given input. The CRC will be calculated
	 * from the start of the buffer up to the limit.
	 * 
	 * @param buffer The input.
	 * @return The calculated crc.
	 */
	static public short crc(ByteBuffer buffer) {
		// CRC-16 with polynomial 0x8005, initial value 0, MSB first. Short compound assignment
		// keeps it to 16 bits. It uses absolute gets, so the buffer position is ignored.
		short retv = 0;
		int size = buffer.limit(), b;
		for (int i = 0; i < size; i++) {
			b = buffer.get(i) & 0xFF;
			retv ^= b << 8;
			for (int c = 0; c < 8; c++) {
				if ((retv & 0x8000) != 0) {
					retv <<= 1;
					retv ^= 0x8005;
				} else {
					retv <<= 1;
				}
			}
		}
		return retv;
	}
	
	/**
	 * Start the background thread to read all incoming frames.
	 */
	synchronized public void start() {
		if (reader != null)
			return;

		final CompletableFuture<Void>	stopped = new CompletableFuture<>();
		reader = new Thread() {
			@Override
			public void run() {
				try {
					// The loop ends once stop clears reader or a newer thread replaces it.
					while(this == reader) {
						try {
							boolean	hasRead = read(in);
							if (hasRead) {
								DDIFrame frame = newFrame(in);
								for (ChannelListener l : listeners) {
									l.onReceiveFrame(frame);
								}
							} 
						} catch (DDIFrameException e) {
							for (ChannelListener l : listeners) {
								l.onFrameException(e, in);
							}
						}
					}
				} catch (Exception e) {
					for (ChannelListener l : listeners) {
						l.onException(e);
					}					
				} finally {
					// Completes this thread's stop future, so callers of stop are released only after
					// the thread has exited.
					synchronized (AmbientChannel.this) {
						if (reader == this)
							reader = null;
						if (shutdownFuture == stopped)
							shutdownFuture = null;
					}
					stopped.complete(null);
				}
			}
		};
		reader.setDaemon(true);
		reader.setName("Ambient protocol reader for " + port.getName());
		reader.setPriority(Thread.MAX_PRIORITY);
		reader.start();
		readerStopped = stopped;
		shutdownFuture = null;
	}

	/**
	 * Try to stop the background reader thread. You receive a future that you can wait on.
	 * 
	 * @return The CompletionStage to wait on for a 'real' stop.
	 */
	synchronized public CompletableFuture<Void>	stop() {
		// Repeated stop calls during shutdown return the same future.
		CompletableFuture<Void>	retv = shutdownFuture;
		if (retv != null)
			return retv;
		Thread	t = reader;
		if (t == null)
			return CompletableFuture.completedFuture(null);
		
		retv = shutdownFuture = readerStopped;
		// Cleared before the interrupt, so the loop check fails even if the interrupt is
		// swallowed.
		reader = null;
		t.interrupt();
		return retv;
	}

	/**
	 * Read the next frame from the input.
	 * 
	 * @param in The input to allow buffer reuse.
	 * @return Was a frame read?
	 * @throws IOException Underlying IO exception
	 * @throws DDIFrameException The frame was corrupted
	 */
	private boolean read(ByteBuffer in) throws IOException, DDIFrameException {
		in.clear();

		if (!startOfFrame())
			return false;

		in.flip();

		// Little-endian, matching the order used by writeFirst.
		short	crc    = (short) ((in.get() & 0xFF) | (in.get() & 0xFF) << 8);
		int		size   = in.get() & 0xFF;

		in.clear();
		// Reads ceil(size/3) words. For example, size 10 reads 4 words (12 bytes), and the limit
		// below trims the padding back to 10.
		for (int i = 0; i < size; i += 3) {
			wordOfFrame();
		}
		in.flip();
		in.limit(size);

		if (crc != crc(in))
			throw new CRCException();

		inCount++;
		return true;
	}
	
	public Integer	getFrequency() throws Exception {
		Dectect<ChannelReturn>	d = new Dectect<>(ChannelReturn.class);
		addDDIChannelListener(d);
		try {
			ChannelRequest	frame = new ChannelRequest( DDIAddress.LOCALHOST);
			sendDirect(frame);
			
			// Waits up to 500 ms; returns null if no ChannelReturn arrived in that time.
			ChannelReturn	retv = d.found(500);
			return retv == null? null: retv.getChannel();
		} finally {
			removeDDIChannelListener(d);
		}
	}
	
	/**
	 * Listener that waits for a received frame of the given class and hands it to found.
	 */
	private static class Dectect<F extends DDIFrame>	implements ChannelListener {
		
		private Class<F> cls;
		private volatile F 	frame;
		private volatile boolean waiting;
		private Exception	exception;
		
		public Dectect(Class<F> cls) {
			this.cls = cls;
			this.exception = null;
			this.frame = null;
			this.waiting = true;
		}
		
		@Override
		public void onReceiveFrame(DDIFrame ddiFrame) {
			// isAssignableFrom, so subclasses of cls match too.
			if (cls.isAssignableFrom(ddiFrame.getClass())) {
				synchronized(this) {
					frame = (F) ddiFrame;
					waiting = false;
					notifyAll();
				}
			}
		}
		
		/**
		 * Waits only if nothing has arrived yet. An interrupt ends the wait early, and on timeout
		 * it returns null.
		 */
		public F found(long maxwait) throws Exception  {
			synchronized(this) {
				if (waiting)
					try {
						wait(maxwait);
					} catch (InterruptedException e) {
					}
			}
			if (exception != null)
				throw exception;
			return frame;			
		}
		
		@Override
		public void onTransmitFrame(DDIFrame ddiFrame) {
		}
		
		@Override
		public void onFrameException(DDIFrameException e, ByteBuffer input) {
			synchronized(this) {
				exception = e;
				waiting = false;
				notifyAll();
			}
		}
		
		@Override
		public void onException(Exception e) {
			synchronized(this) {
				exception = e;
				waiting = false;
				notifyAll();
			}
		}
		
	}

	public boolean isVersion2() {
		return v2;
	}


}
