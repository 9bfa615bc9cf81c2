/*
 * Finds and announces services by UDP broadcast on port 1980. One socket bound to that port
 * receives datagrams on a daemon thread started by start(). When a service UUID is given, a
 * scheduler also broadcasts an announcement every 2.5 s to subnet broadcast addresses and to
 * loopback. Incoming queries are answered with an announcement. Announcements from other instances
 * go to discovered, or to duplicate when they carry this instance's service UUID. Without a
 * service UUID, the receive thread sends a single query first.
 */
package com.caldetor.livechess.common.discovery;

import com.caldetor.util.exception.ExceptionReport;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public abstract class DiscoveryService {
	
	
	/**
	 * Packet type codes, sent as the first byte. NETWORK_QUERY asks listeners to announce
	 * themselves; any other value is passed to the callbacks as the sender's type.
	 */
	public static final int NETWORK_QUERY = 0x1;
	public static final int PORT_SERVER = 0x2;
	public static final int GAME_SERVER = 0x3;
	public static final int VIEWER = 0x4;
	
	public static final int PORT = 1980;
	
	private ScheduledExecutorService scheduler = 
		Executors.newScheduledThreadPool(1,new ThreadFactory() {
	
			@Override public Thread newThread(Runnable r) {
				Thread t = new Thread(r);
				t.setName("DiscoveryScheduler");
				t.setDaemon(true);
				return t;
			}
	
	});
	
	private DatagramSocket broadcastSocket;
	private volatile Thread thread;
	private int port;
	private UUID uuid;
	private ScheduledFuture<?> heartbeatFuture;
	/**
	 * A random UUID per instance, so that process can recognise and drop this instance's own
	 * announcements when they come back to it.
	 */
	private UUID luuid = UUID.randomUUID();
	private int type;
	
	public DiscoveryService(int type, int port, UUID uuid) throws SocketException {
		this(type);
		this.port = port;
		this.uuid = uuid;
	}
	
	public DiscoveryService(int type) throws SocketException {
		this.type = type;
		// Created unbound because setReuseAddress must be applied before binding to the shared
		// port.
		broadcastSocket = new DatagramSocket(null);
		broadcastSocket.setBroadcast(true);
		broadcastSocket.setReuseAddress(true);
		// The 5 s timeout makes receive return periodically, so the loop notices when stop has
		// cleared thread.
		broadcastSocket.setSoTimeout(5000);
		broadcastSocket.bind(new InetSocketAddress(PORT));
	}

	public synchronized void start() {
		// A second start while the receive thread is registered is ignored.
		if (thread != null) return;
		thread = new Thread(run);
		thread.setDaemon(true);
		thread.start();
		if (uuid != null) heartbeatFuture =
			scheduler.scheduleAtFixedRate(heartbeat,1,PING_INTERVAL,TimeUnit.MILLISECONDS);
	}
	
	public synchronized void stop() {
		if (heartbeatFuture != null) heartbeatFuture.cancel(false);
		// Clearing thread ends the loop once the current receive returns or times out; the socket
		// stays open.
		thread = null;
	}
	
	private Runnable run = new Runnable() {
		@Override public void run() {
			ByteBuffer buffer = ByteBuffer.allocate(200);
			DatagramPacket datagram = new DatagramPacket(buffer.array(),buffer.capacity());
			
			if (uuid == null) query();
			
			try {
				// Runs only while this thread is still the registered one. After stop and a new
				// start, the old thread exits at its next check.
				while (Thread.currentThread() == thread) {
					try {
						// The length is reset on each pass because receive shrinks it to the size
						// of the last datagram.
						datagram.setLength(200);
						broadcastSocket.receive(datagram);
						// Only the received bytes are exposed; datagrams over 200 bytes are cut to
						// 200.
						buffer.limit(datagram.getLength());
						buffer.position(0);
						process(datagram.getAddress(),datagram.getPort(),buffer);
					} catch (SocketTimeoutException ex) {
					} catch (IOException ex) {
						ExceptionReport.caught(ex);
						break;
					}
				}
			} finally {
				synchronized (DiscoveryService.this) {
					// Clears the field only if a newer start has not already replaced this thread.
					if (thread == Thread.currentThread()) thread = null;
				}
			}
		}
	};
	
	private Runnable heartbeat = new Runnable() {
		@Override public void run() {
			// A fresh packet on each beat carries the current send time.
			broadcast(broadcastSocket, packet(type));
		}
	};
	
	/**
	 * Heartbeat period; the first beat fires 1 ms after start.
	 */
	public final static long PING_INTERVAL = 2500; //millis
	
	private void process(InetAddress address, int port, ByteBuffer buffer) throws IOException {
		if (buffer.remaining() < 1) return;
		// The first byte is the packet type, read as unsigned.
		int type = buffer.get() & 0xff;
		
		switch (type) {
			case NETWORK_QUERY:
				// Only instances with a service UUID answer. The reply goes to the asker's address
				// on the shared port, not to its source port.
				if (this.uuid != null) send(broadcastSocket, packet(this.type), address, PORT);
				break;
			default:
				// After the type byte an announcement holds a 2-byte port, a 16-byte service UUID
				// and a 16-byte sender UUID (34 bytes), then an optional 8-byte send time.
				if (buffer.remaining() < 34) return;
				int rport = buffer.getShort() & 0xffff;
				UUID uuid = new UUID(buffer.getLong(),buffer.getLong());
				UUID luuid = new UUID(buffer.getLong(),buffer.getLong());
				// Without the trailing time field, the local receive time is used.
				long time = buffer.remaining() < 8 ? System.currentTimeMillis() : buffer.getLong();
				if (luuid.equals(this.luuid)) return;
				if (uuid.equals(this.uuid)) { duplicate(type, address, rport, uuid, luuid, time); }
				else discovered(type, address, rport, uuid, luuid, time); 
		}
		
	}
	
	public abstract void duplicate(int type, InetAddress address, int port, UUID serviceUUID, UUID senderUUID, long time);
	
	public abstract void discovered(int type, InetAddress address, int port, UUID serviceUUID, UUID senderUUID, long time);

	
	/**
	 * uuid must be non-null here; start and process call this only when it is. The result is 43
	 * bytes: type, port, two UUIDs and the time.
	 */
	public DatagramPacket packet(final int type) {
		ByteBuffer buffer = ByteBuffer.allocate(100);
		
		buffer.put((byte)type);
		buffer.putShort((short)port);
		buffer.putLong(uuid.getMostSignificantBits());
		buffer.putLong(uuid.getLeastSignificantBits());
		buffer.putLong(luuid.getMostSignificantBits());
		buffer.putLong(luuid.getLeastSignificantBits());
		buffer.putLong(System.currentTimeMillis());
		
		// The packet length is the bytes written, 43, not the 100-byte capacity.
		return new DatagramPacket(buffer.array(),buffer.position());
	}

	private static void broadcast(DatagramSocket socket, DatagramPacket packet) {
		Enumeration<NetworkInterface> interfaces;
		try {
			interfaces = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException ex) {
			ExceptionReport.caught(ex);
			return;
		}
		send(socket, packet, interfaces);
	}
	
	private static void send(final DatagramSocket socket, final DatagramPacket packet, final Enumeration<NetworkInterface> interfaces) {
		while (interfaces.hasMoreElements()) {
			NetworkInterface ifc = interfaces.nextElement();
			try {
				// Sub-interfaces are visited whether or not the parent interface is up.
				if (ifc.isUp() && !ifc.isPointToPoint()) send(socket, packet, ifc);
				send(socket, packet, ifc.getSubInterfaces());
			} catch (SocketException ex) {
				ExceptionReport.caught(ex);
			}
		}
	}
	
	private static void send(final DatagramSocket socket, final DatagramPacket packet, final NetworkInterface ifc) {
		for (InterfaceAddress address : ifc.getInterfaceAddresses()) {
			try {
				// Loopback addresses get a direct send to ports 1980 through 1984 instead of a
				// broadcast.
				if (ifc.isLoopback()) {
					for (int i=0; i<5; i++)
						send(socket, packet, address.getAddress(), PORT + i);
					continue;
				}
				
				byte[] a = address.getAddress().getAddress();
				
				// Only 4-byte IPv4 addresses get a broadcast address; others are skipped.
				if (a.length != 4) continue;
				// set all host bits to get the subnet broadcast address
				short cidr = address.getNetworkPrefixLength();
				int i = cidr/8, n = cidr % 8;
				if (i < a.length) a[i] |= (1<<(8-n)) - 1;
				for (i++; i<a.length; i++)
					a[i] = -1;
				
				send(socket, packet, InetAddress.getByAddress(a), PORT);
			} catch (UnknownHostException e) {
				ExceptionReport.caught(e);
			} catch (SocketException e) {
				ExceptionReport.caught(e);
			}
		}
	}


	private static void send(final DatagramSocket socket, final DatagramPacket packet, final InetAddress address, final int port) {
		if (address == null) return;
		try {
			// The same packet object is re-addressed for each target before it is sent.
			packet.setAddress(address);
			packet.setPort(port);
			socket.send(packet);
		} catch (IOException ex) {
			ExceptionReport.caught(ex,"Can not send to %s port %d",address,port);
		}
	}
	
	public void query() {
		byte[] buffer = new byte[11];
		DatagramPacket packet = new DatagramPacket(buffer,3);

		// A query is the single NETWORK_QUERY byte, since the length is set to 1 before sending.
		buffer[0] = NETWORK_QUERY;
		packet.setLength(1);

		broadcast(broadcastSocket, packet);
	}

}
