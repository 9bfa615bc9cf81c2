/*
 * Finds game servers on the local network and keeps one peer record per server uuid. Each
 * announcement hands that peer the address, port, luuid and clock offset. Discovery runs in viewer
 * mode and its callbacks create peers on first sight, while the web socket factory supplies
 * clients to connect with. start launches the factory before discovery, and stop shuts discovery
 * down before the factory.
 */
package com.caldetor.livechess.network;

import com.caldetor.livechess.common.discovery.DiscoveryService;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.eventbus.TournamentManagerListener;
import com.caldetor.util.eventbus.EventBus;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;

public class ClientNetwork {
    public static final int MISSED_BROADCAST_PING = 2;
    public static final long INVALIDATE_DELAY = 6000L;
    public static final long MINIMAL_RECONNECT_WAIT = 2000L;
    public static final long KEEPALIVE = 20000L;

    /**
     * This holds the client factory which creates loads of clients over time
     */
    private WebSocketClientFactory factory;
    
    /**
     * Holds the discovery listener
     */
    private DiscoveryService discovery;
    
    /**
     * Holds the network peers located by discovery
     */
    private Map<UUID,NetworkPeer> map = new HashMap<UUID,NetworkPeer>();    

    public ClientNetwork() throws SocketException {
        this.factory = new WebSocketClientFactory();
        this.discovery = new DiscoveryService(DiscoveryService.VIEWER) {
            // Calls to duplicate are ignored.
            @Override public void duplicate(int mode, InetAddress address, int port, UUID uuid, UUID luuid, long millis) {
            }

            @Override public void discovered(int mode, InetAddress address, int port, UUID uuid, UUID luuid, long millis) {
                // Announcements of any mode other than GAME_SERVER are ignored.
                if (mode != DiscoveryService.GAME_SERVER) return;
                // Peers are keyed by the server uuid, so a server seen on several addresses shares
                // one peer and each address is added to it.
                NetworkPeer peer = map.get(uuid);
                if (peer == null) {
                    map.put(uuid, peer = new NetworkPeer(ClientNetwork.this, uuid));
                }
                // The last argument is the local clock minus the announced time. For example, a
                // local time of 10,000 ms and an announced 9,400 ms gives 600.
                peer.update(address, port, luuid, System.currentTimeMillis() - millis);
            }};
    }
    
    public WebSocketClient client() {
        WebSocketClient client = factory.newWebSocketClient();
        // Raising the text limit to Integer.MAX_VALUE lets a single text message of any length
        // through.
        client.setMaxTextMessageSize(Integer.MAX_VALUE);
        return client;
    }
    
    public void start() throws Exception {
        // The factory starts first so it is already running when discovery begins creating peers.
        this.factory.start();
        this.discovery.start();
    }

    public void stop() throws Exception {
        this.discovery.stop();
        this.factory.stop();
    }
    
    public static void main(String[] args) throws Exception {
        
        TournamentManagerListener listener = new TournamentManagerListener() {
            @Override public void tournamentRemoved(Tournament t) {
                System.out.printf("REMOVED %s%n", t.getUuid());
            }
            @Override public void tournamentObjectChange(Tournament t, Object object, String property, Object oldValue, Object newValue) {
                System.out.printf("CHANGE %s, %s.%s %s => %s%n", t.getUuid(), object.getClass().getName(), property, oldValue, newValue);
            }
            @Override public void tournamentAdded(Tournament t) {
                System.out.printf("ADDED %s%n", t.getUuid());
            } };
        
        // Standalone runner: prints tournament additions, changes and removals published on the
        // default event bus, then keeps the process alive while discovery runs.
        EventBus.DEFAULT.getPublisher(TournamentManagerListener.class).addListener(listener);
        ClientNetwork network = new ClientNetwork();
        network.start();
        while(true) {
            Thread.sleep(1000000);
        }
    }
}
