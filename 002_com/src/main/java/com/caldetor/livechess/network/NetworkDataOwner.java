/*
 * Data owner for a tournament received over the network. It adds a weak cache of its objects,
 * keyed by id, which snapshot reading uses to find and store objects.
 */
package com.caldetor.livechess.network;

import com.caldetor.data.DataObject;
import com.caldetor.data.DefaultDataOwner;
import com.caldetor.util.cache.WeakCache;

import java.util.UUID;

public class NetworkDataOwner extends DefaultDataOwner {
    private WeakCache<DataObject> cache = new WeakCache<DataObject>();
    
    public NetworkDataOwner(UUID uuid, long version) {
        super(uuid, version);
    }
    
    public WeakCache<DataObject> getCache() {
        return cache;
    }
}
