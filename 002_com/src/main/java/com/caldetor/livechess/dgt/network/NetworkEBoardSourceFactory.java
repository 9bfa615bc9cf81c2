package com.caldetor.livechess.dgt.network;

import com.caldetor.livechess.common.manager.EBoardManager;

import java.net.InetAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkEBoardSourceFactory {
	private EBoardManager manager;
	private Map<UUID, NetworkProtocolController> clients = new ConcurrentHashMap<UUID, NetworkProtocolController>();

	public NetworkEBoardSourceFactory(EBoardManager manager) {
		this.manager = manager;
	}

	/**
	 * Keeps one controller per uuid. A repeat announcement with the same luuid is ignored while
	 * that controller runs; a different luuid disposes the old controller and replaces it.
	 */
	public void discovered(InetAddress address, int port, UUID uuid, UUID luuid, long time) {
		NetworkProtocolController client;
		// Lookup and replace share one lock, so two discoveries of the same uuid cannot both
		// create controllers.
		synchronized(clients) {
			client = clients.get(uuid);
			if (client != null) {
				if (luuid.equals(client.getLUUID())) {
					return;
				}
				
				client.dispose();
			}
			
			client = new NetworkProtocolController(this, address, port, uuid, luuid);
			clients.put(uuid, client);
		}
		client.start();
	}

	public void dispose(NetworkProtocolController client) {
		synchronized (clients) {
			NetworkProtocolController current = clients.get(client.getUUID());
			// Removes the entry only if it still maps to this client, so a disposed controller
			// cannot drop its replacement.
			if (current == client) {
				clients.remove(client.getUUID());
			}
		}
	}

	public void add(NetworkEBoardSource source) {
		manager.addEBoardSource(source);
	}

	public void remove(NetworkEBoardSource source) {
		manager.removeEBoardSource(source);
	}

}
