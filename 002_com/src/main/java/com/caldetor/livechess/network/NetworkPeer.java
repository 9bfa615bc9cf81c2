/*
 * Tracks one remote game server that may be reachable at several socket addresses, and picks one
 * address at a time to connect to. Discovery updates feed addresses in, and when none is active,
 * connect picks the first valid one in order. The addresses map is the lock for the address list,
 * the luuid and the active choice; each connection attempt starts outside that lock.
 */
package com.caldetor.livechess.network;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.UUID;

public class NetworkPeer {
    private UUID uuid;
    
    private UUID luuid;
    
    private LinkedHashMap<InetSocketAddress,PeerAddress> addresses = new LinkedHashMap<InetSocketAddress, PeerAddress>();
    
    private volatile PeerAddress active;
    
    private ClientNetwork network;
    
    private NetworkTournamentManager manager = new NetworkTournamentManager();
    
    private long drift;
    
    public NetworkPeer(ClientNetwork network, UUID uuid) {
        this.network = network;
        this.uuid = uuid;
    }
    
    public ClientNetwork getNetwork() {
        return network;
    }
    
    /**
     * The peer UUID, this is unique to a given peer and is broadcasted in a network
     * packet.
     * 
     * @return the uuid of this peer
     */
    public UUID getUUID() {
        return uuid;
    }
    
    /**
     * This updates a given address on the network.
     */
    public void update(InetAddress address, int port, UUID luuid, long drift) {
        boolean connect = false;
        synchronized(addresses) {
            // While an address is active, an announcement with a different luuid is ignored.
            if (this.luuid != null && !this.luuid.equals(luuid) && active != null) 
                return;
            InetSocketAddress saddress = new InetSocketAddress(address, port);
            PeerAddress peer = addresses.get(saddress);
            if (peer == null)
                addresses.put(saddress, peer = new PeerAddress(this, saddress));
            this.luuid = luuid;
            this.drift = drift;
            // Every accepted announcement refreshes the detection state of its address, whether
            // new or already known.
            peer.detected();
            connect = active == null;
        }
        if (connect) {
            connect();
        }
    }
    
    void connect() {
        long now = System.currentTimeMillis();
        PeerAddress peer = null;
        synchronized(addresses) {
            Iterator<PeerAddress> i = addresses.values().iterator();
            // Walks addresses oldest first and drops invalid ones. The first valid one is
            // reinserted at the end and becomes active. Example: A invalid, B valid, C unchecked
            // leaves C then B, with B active.
            while (peer == null && i.hasNext()) {
                peer = i.next();
                i.remove();
                if (peer.isValid(now)) {
                    addresses.put(peer.getInetSocketAddress(), peer);
                } else {
                    peer = null;
                }
            }
            // If no address is valid, active becomes null, and the next announcement triggers
            // another connect.
            active = peer;
        }
        if (peer != null) {
            // The attempt starts after the lock is released, so update calls are not held while it
            // runs.
            peer.connect(now);
        }
    }
    
    public long getDrift() {
        return drift;
    }
    
    public NetworkTournamentManager getTournamentManager() {
        return manager;
    }
}
