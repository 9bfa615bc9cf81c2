package com.caldetor.livechess.common.discovery;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class DiscoveryServiceTest {

	@Test
	void answersAQueryWithItsOwnType() throws Exception {
		UUID uuid = UUID.randomUUID();
		DiscoveryService program = new DiscoveryService(DiscoveryService.GAME_SERVER, 1981, uuid) {
			@Override public void duplicate(int type, InetAddress a, int port, UUID s, UUID l, long time) {}
			@Override public void discovered(int type, InetAddress a, int port, UUID s, UUID l, long time) {}
		};
		// On loopback, datagrams to 127.0.0.1:1980 reach this socket (bound to the address) rather
		// than the program's (bound to any address); those to 127.0.0.2 reach the program.
		try (DatagramSocket viewer = new DatagramSocket(null); DatagramSocket query = new DatagramSocket(
				new InetSocketAddress("127.0.0.1", 0))) {
			viewer.setReuseAddress(true);
			viewer.bind(new InetSocketAddress("127.0.0.1", DiscoveryService.PORT));
			viewer.setSoTimeout(2000);
			program.start();
			from(viewer, uuid); // the first heartbeat; the next one is 2.5 s away
			query.send(new DatagramPacket(new byte[] { DiscoveryService.NETWORK_QUERY }, 1,
					InetAddress.getByName("127.0.0.2"), DiscoveryService.PORT));
			ByteBuffer answer = from(viewer, uuid);
			assertEquals(DiscoveryService.GAME_SERVER, answer.get(0));
			assertEquals(1981, answer.getShort(1));
		} finally {
			program.stop();
		}
	}

	/** The next packet from the service with this uuid (other services may announce too). */
	private static ByteBuffer from(DatagramSocket socket, UUID uuid) throws Exception {
		while (true) {
			DatagramPacket packet = new DatagramPacket(new byte[200], 200);
			socket.receive(packet);
			ByteBuffer buffer = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
			if (packet.getLength() >= 19 && uuid.equals(new UUID(buffer.getLong(3), buffer.getLong(11)))) return buffer;
		}
	}
}
