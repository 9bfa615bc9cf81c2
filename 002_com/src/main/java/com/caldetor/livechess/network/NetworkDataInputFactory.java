/*
 * Reads incoming snapshots of a remote tournament into local data objects. Each snapshot first
 * picks the data owner: the existing tournament's owner with its version updated, or a new owner
 * for an unknown UUID. Objects are looked up and stored in that owner's cache by id. Types and
 * values are resolved through the domain map obtained for the peer's drift.
 */
package com.caldetor.livechess.network;

import com.caldetor.data.AbstractDataInputFactory;
import com.caldetor.data.DataAttribute;
import com.caldetor.data.DataMap;
import com.caldetor.data.DataObject;
import com.caldetor.data.DataOwner;
import com.caldetor.data.DataType;
import com.caldetor.livechess.common.domain.data.DomainMap;
import com.caldetor.livechess.common.domain.data.TournamentImpl;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class NetworkDataInputFactory extends AbstractDataInputFactory {    
    private NetworkDataOwner owner;
    
    private NetworkTournamentManager manager;
    
    private List<Object> oldies = new LinkedList<Object>();
    
    private boolean isNew;
    
    private DataMap map;
    
    public NetworkDataInputFactory(NetworkTournamentManager manager, boolean includeAttributes, long drift) {
        super(includeAttributes);
        // The map comes from DomainMap for this drift, and it then handles every unmarshall and
        // type lookup below.
        this.map = DomainMap.getInstance(drift);
        this.manager = manager;
    }

    @Override public boolean beginSnapshot(Long currentId, long version, long sessionId, byte[] bytes, UUID uuid) {
        // Check if we need to create a new owner
        TournamentImpl tournament = manager.getTournament(uuid);
        isNew = tournament == null;
        if (isNew) {
            // A tournament not yet known locally gets a fresh owner that starts at the snapshot's
            // version.
            owner = new NetworkDataOwner(uuid, version);
        } else {
            owner = (NetworkDataOwner)DataOwner.get(tournament);
            // An existing owner is reused, so its cache keeps resolving ids to the objects already
            // held.
            owner.setVersion(version);
        }
        return super.beginSnapshot(currentId, version, sessionId, bytes, uuid);
    }
    
    @Override public void endSnapshot() {
        super.endSnapshot();
        oldies.clear();
    }

    @Override public DataOwner getOwner() {
        return owner;
    }
    
    
    /**
     * Replaced non-null values are kept in oldies until endSnapshot clears the list, so they stay
     * referenced for the whole snapshot.
     */
    @Override public void store(DataAttribute<Object> attribute, Object value) {
        Object old = attribute.get();
        if (old != null)
            oldies.add(old);
        attribute.set(value);
    }
    
    @Override protected DataObject get(long id) {
        // Ids resolve against the current owner's cache, so beginSnapshot must run before any
        // object is read.
        return owner.getCache().get(id);
    }

    @Override protected void put(DataObject object) {
        owner.getCache().put(DataOwner.id(object), object);
    }
    
    @Override protected Object unmarshall(Class<?> type, String input) {
        return map.unmarshall(type, input);
    }
    
    @Override protected DataType lookup(Class<?> type) {
        return map.lookup(type);
    }

    @Override protected DataType lookup(String symbol) {
        return map.lookup(symbol);
    }
}
