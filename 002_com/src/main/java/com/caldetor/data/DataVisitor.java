package com.caldetor.data;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * A {@link DataVisitor} can walk all the objects within an object tree using the
 * relationships of each {@link DataObject}, collecting every object once.
 */
public class DataVisitor
{
    /**
     * Insertion order keeps the root first, followed by objects in breadth-first order of
     * discovery.
     */
    private Set<DataObject> objects = new LinkedHashSet<DataObject>();
    private List<DataObject> queue = new LinkedList<DataObject>();

    /**
     * Visit an individual object. Objects already found are skipped, others are queued.
     */
    void visit(DataObject object) 
    {
        // The queue may still hold duplicates of unprocessed objects; traverse filters them with
        // objects.add.
        if (objects.contains(object)) return;
        queue.add(object);
    }

    /**
     * Start traversing an object tree.
     * @param object Root object
     */
    public void traverse(DataObject object) 
    {
        queue.add(object);
        while (queue.size() > 0) {
            DataObject target = queue.remove(0);
            // Only objects seen for the first time have their relationships expanded, so cycles
            // end.
            if (objects.add(target)) target.definition.traverse(this, target);
        }
    }

    /**
     * Get all the objects found.
     * @return Object tree
     */
    public Collection<DataObject> objects()
    {
        return objects;
    }
}
