/*
 * Holds one published change to a data tree: its root, the version it starts from and the version
 * it reaches, the change text, and the objects it covers.
 */
package com.caldetor.livechess.network;

import com.caldetor.data.DataObject;

import java.util.Collection;

public class DataChange {
    private DataObject root;
    /**
     * In DataChangeTracker, base is the tracker's version when generation began and version is the
     * owner's version read back after output.
     */
    private long base;
    private long version;
    private String change;
    private Collection<DataObject> objects;
    
    public DataChange(DataObject root, long base, long version, String change, Collection<DataObject> objects) {
        this.root = root;
        this.base = base;
        this.version = version;
        this.change = change;
        this.objects = objects;
    }
    
    public Collection<DataObject> objects() {        
        return objects;
    }

    public DataObject root() {
        return root;
    }

    public long base() {
        return base;
    }

    public long version() {
        return version;
    }

    public String change() {
        return change;
    }

}
