package com.caldetor.data;

import java.util.Iterator;

/**
 * Iterator of all connected objects for a {@link DataObject}.
 * This iterator will iterate through group and nested afected objects.
 *
 */
public class DataObjectTraversal implements Iterable<DataObject> {
    private DataObject root;

    /**
     * Create an iterator from the given root object.
     * @param root Object to start iteration
     */
    public DataObjectTraversal(DataObject root)
    {
        this.root = root;
    }

    /**
     * Returns an iterator over a set of elements of type DataObject. 
     * Unlike normal collections, this iterator only returns objects as 
     * they are traversed when the iterator is created.
     * @return An Iterator.
     */
    public Iterator<DataObject> iterator()
    {
        // The walk runs eagerly on every call, so each iterator reflects the tree as it was when
        // iterator() was called.
        DataVisitor v = new DataVisitor();
        v.traverse(root);
        return v.objects().iterator();
    }
}
