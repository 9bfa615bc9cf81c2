/*
 * Receives a parsed snapshot as events that follow what ObjectOutputFactory writes: a header in
 * beginSnapshot, then each object between beginObject and endObject with its fields, values and
 * arrays, and finally endSnapshot.
 */
package com.caldetor.data;

import java.util.UUID;

public interface ObjectInputFactory
{
    public Object getRoot();

    public boolean beginSnapshot(Long root, long version, long base, byte[] secret, UUID uuid);

    public void endSnapshot();
    public void beginObject(String type, long id, long version);
    public void endObject();

    public void onField(String name);
    public void onValue(Object value);
    public void onBeginArray();
    public void onEndArray();

    public long version();
    public long base();
}
