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
			DatagramPacket packet = new DatagramPacket(new byte[200], 200);
			viewer.receive(packet); // the first heartbeat; the next one is 2.5 s away
			query.send(new DatagramPacket(new byte[] { DiscoveryService.NETWORK_QUERY }, 1,
					InetAddress.getByName("127.0.0.2"), DiscoveryService.PORT));
			packet.setLength(200);
			viewer.receive(packet);
			ByteBuffer answer = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
			assertEquals(DiscoveryService.GAME_SERVER, answer.get());
			assertEquals(1981, answer.getShort());
			assertEquals(uuid, new UUID(answer.getLong(), answer.getLong()));
		} finally {
			program.stop();
		}
	}
}
