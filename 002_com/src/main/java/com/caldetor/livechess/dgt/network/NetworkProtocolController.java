/*
 * Holds one TCP connection to a network board server and turns its byte stream into board events.
 * The constructor starts a reader thread that connects, registers the source with the factory and
 * decodes typed frames. Boards are created per address on first sight. One-byte commands go back
 * on the socket. When the thread ends, every board times out and the controller unregisters
 * itself.
 */
package com.caldetor.livechess.dgt.network;

import com.caldetor.livechess.dgt.DGTEBoardController;
import com.caldetor.util.exception.ExceptionReport;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkProtocolController implements DGTEBoardController<NetworkBoardProtocol> {
	private static final Charset UTF8 = Charset.forName("UTF8");
	
	private NetworkEBoardSource source;
	private NetworkEBoardSourceFactory factory;
	
	private InetAddress address;

	private int port;
	private UUID uuid;
	private UUID luuid;
	/**
	 * The reader loop runs only while this field holds its own thread, so dispose stops it by
	 * nulling the field.
	 */
	private Thread thread;
	private Socket socket;
	private String name;

	private boolean enabled;

	private Map<Integer, NetworkBoardProtocol> boards = new ConcurrentHashMap<Integer, NetworkBoardProtocol>();

	
	public NetworkProtocolController(NetworkEBoardSourceFactory factory, InetAddress address, int port, UUID uuid, UUID luuid) {
		this.factory = factory;
		this.address = address;
		this.port = port;
		this.uuid = uuid;
		this.luuid = luuid;
		
		this.source = new NetworkEBoardSource(this);
		
		this.thread = new Thread(new Runnable() {
			@Override
			public void run() {
				read();
			}
		});
		this.thread.start();
	}

	private void read() {
		try {
			int retry = 0;
			// retry resets to 0 on each successful connect, so five rounds in a row without one
			// end the thread.
			while (thread == Thread.currentThread() && retry < 5) {
				try {
					socket = new Socket();
					// A start() that lands before or during the connect sets enabled, and its 'E'
					// is sent below once connected.
					socket.connect(new InetSocketAddress(address, port), 5000);
					
					try {
						factory.add(source);

						socket.setSoLinger(false, 0);
						socket.setKeepAlive(true);
						// Each 30 s with no data throws SocketTimeoutException, which sends a 'K'
						// keep-alive and resumes reading.
						socket.setSoTimeout(30000);
						
						if (enabled) {
							send('E');
						}
						
						retry = 0;
						
						DataInputStream is = new DataInputStream(socket.getInputStream());
						
						while (true) {
							try {
								while (read(is));
								break;
								
							} catch (SocketTimeoutException e) {
								send('K');
							}
						}
						
					} finally {
						try {
							socket.close();
						} finally {
							socket = null;
							// The next connection starts disabled.
							enabled = false;
						}
					}
				} catch (IOException e) {
					//	Do nothing. Try again in a few seconds
				}
				
				try {
					Thread.sleep(5000);
					retry++;
				} catch (InterruptedException e) {
					return;
				}
				
			}
		} finally {
			// Runs however the loop ended: every board gets a timeout, the source is removed
			// from the manager and the controller from the factory, so a new announcement
			// connects again.
			synchronized (this) {
				//	Only clear the thread if no other thread took over
				if (thread == Thread.currentThread()) {
					thread = null;
				}

				for (NetworkBoardProtocol board: boards.values()) {
					board.timeout();
				}
			}
			
			factory.remove(source);
			factory.dispose(this);
		}
	}

	protected void send(char c) {
		// The field is copied into a local so a concurrent close cannot null it between the check
		// and the write. With no socket the command is dropped, and write errors are reported, not
		// thrown.
		Socket s = socket;
		if (s != null) {
			try {
				s.getOutputStream().write(c);
			} catch (IOException e) {
				ExceptionReport.caught(e);
			}
		}
	}

	private boolean read(DataInputStream is) throws IOException {
		// A frame starts with a one-byte type, and -1 means end of stream. Unknown types consume
		// no payload, so the next byte is read as a type.
		int type = is.read();
		if (type < 0) return false;
		
		switch (type) {

		case 'S':
			// S and U carry a 2-byte address, a 2-byte length and that many bytes. For example, 00
			// 01 00 03 followed by 3 bytes updates board 1. C carries the address and then exactly
			// 7 bytes.
			board(is).update(eemoves(is), true);
			break;
			
		case 'U':
			board(is).update(eemoves(is), false);
			break;
			
		case 'C':
			board(is).clock(clock(is));
			break;
			
		case 'T':
			board(is).timeout();
			break;
			
		case 'N':
			this.name = string(is);
			break;
			
		case 'P':
			this.port(string(is));
			break;
			
		default:
			break;
		}
		
		return true;
	}

	private byte[] eemoves(DataInputStream is) throws IOException {
		int len = is.readUnsignedShort();
		byte[] data = new byte[len];
		is.readFully(data);
		return data;
	}

	private byte[] clock(DataInputStream is) throws IOException {
		byte[] data = new byte[7];
		is.readFully(data);
		return data;
	}

	private NetworkBoardProtocol board(DataInputStream is) throws IOException {
		// Addresses are unsigned 16-bit, from 0 to 65535. A new protocol is stored before it is
		// announced, so listeners can look it up by address.
		int address = is.readUnsignedShort();		
		NetworkBoardProtocol eBoard = boards.get(address);
		if (eBoard == null) {
			eBoard = new NetworkBoardProtocol(source, address);
			boards.put(address, eBoard);
			
			source.add(eBoard.getBoard());
		}
		
		return eBoard;
	}

	private String string(DataInputStream is) throws IOException {
		int len = is.readUnsignedShort();
		byte buffer[] = new byte[len];
		is.readFully(buffer);
		return new String(buffer, UTF8);
	}

	private void port(String string) {
	}

	public UUID getUUID() { return uuid; }
	public UUID getLUUID() { return luuid; }
	public String getName() { return name; }

	public void detect() {
		send('P');
	}

	@Override
	public synchronized void start() {
		if (enabled) return;
		
		// With no socket yet the send is dropped, but the flag is set, so the reader sends 'E'
		// once it connects.
		send('E');
		enabled = true;
	}

	@Override
	public synchronized void stop() {
		if (!enabled) return;
		
		send('D');
		enabled = false;
	}

	@Override
	public boolean isOpen() {
		return enabled;
	}

	@Override
	public NetworkBoardProtocol get(int address) {
		return boards.get(address);
	}

	@Override
	public Collection<NetworkBoardProtocol> boards() {
		return boards.values();
	}

	public void dispose() {
		// Closing the socket makes the blocked read fail. The loop then sees the null thread after
		// its 5 s sleep and exits through the finally block.
		Socket s = socket;
		try {
			if (s != null) {
				s.close();
			}
		} catch (IOException e) {
			// ignored, the reader thread is stopped anyway
		} finally {
			this.thread = null;
		}
	}
}
