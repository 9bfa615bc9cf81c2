package com.caldetor.keyvalue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;

public abstract class AbstractStore extends AbstractEntry implements Store {

  /**
   * The TreeMap keeps children sorted by key, so the digest does not depend on insertion order.
   * All access locks on this map.
   */
  private Map<String, AbstractEntry> children = new TreeMap<>();

  private byte[] digest;

  private Long lastModified;

  private AbstractStore parent;

  private String key;

  protected AbstractStore(AbstractStore parent, String key) {
    this.parent = parent;
    this.key = key;
  }

  protected abstract AbstractValue createValue(String key, String value) throws IOException;

  protected abstract AbstractStore createStore(String key);

  /**
   * Replaces any child with the same key, then invalidates cached digests up to the root.
   */
  protected final void add(AbstractEntry entry) {
    synchronized (children) {
      entry = children.put(entry.key(), entry);
    }
    clearDigest();
  }

  @Override
  public final boolean isStore() {
    return true;
  }

  /**
   * Drops the cached digest and lastModified here and in every ancestor, so each is recomputed on
   * the next read.
   */
  void clearDigest() {
    digest = null;
    lastModified = null;
    if (parent != null) {
      parent.clearDigest();
    }
  }

  @Override
  public String key() {
    return key;
  }

  @Override
  public byte[] digest() throws IOException {
    // The digest covers each child's key and digest in key order; a child with a null digest
    // contributes only its key. It is cached until clearDigest.
    if (digest == null) {
      MessageDigest alg;
      try {
        alg = MessageDigest.getInstance("SHA-256");
      } catch (NoSuchAlgorithmException e) {
        throw new RuntimeException(e);
      }
      synchronized (children) {
        for (AbstractEntry entry : children.values()) {
          alg.update(entry.key().getBytes(StandardCharsets.UTF_8)); // add the entry key to the digest
          byte[] digest = entry.digest();
          if (digest != null) {
            alg.update(digest); // add the entry digest to the overall digest
          }
        }
      }

      digest = alg.digest();
    }
    return digest;
  }

  @Override
  public long lastModified() {
    // The newest child time, or 0 for an empty store. It is cached until clearDigest.
    if (lastModified == null) {
      long time = 0;
      synchronized (children) {
        for (AbstractEntry entry : children.values()) {
          time = Math.max(time, entry.lastModified());
        }
      }
      lastModified = time;
    }
    return lastModified;
  }

  /**
   * Fetch a Store.  If the Store does not exists, it will be created.
   * @param key The key (or path) of the store.
   * @return The existing or created Store
   * @throws IllegalArgumentException The key/path represents a Value not a Store.
   * @throws IOException There was a problem creating the Store in the backing store.
   */
  @Override
  public AbstractStore store(String key) throws IOException {
    // The key is used as one child name, and '/' is not split here. If createStore returns null or
    // the key names a value, IllegalArgumentException is thrown.
    synchronized (children) {
      AbstractEntry entry = children.get(key);
      if (entry == null) {
        AbstractStore store = createStore(key);
        if (store != null) {
          children.put(key, store);
          clearDigest();
          return store;
        }
      } else if (entry.isStore()) {
        return (AbstractStore)entry;
      }
    }
    throw new IllegalArgumentException(String.format("'%s' does not represent a store", key));
  }

  /**
   * Unlike store(), this never creates a store. It returns null when the key is absent and throws
   * if the key names a value.
   */
  @Override
  public AbstractStore lookup(String key) {
    synchronized (children) {
      AbstractEntry entry = children.get(key);
      if (entry == null) {
        return null;
      }
      if (!entry.isStore()) {
        throw new IllegalArgumentException(String.format("'%s' does not represent a store", key));
      }
      return (AbstractStore)entry;
    }
  }

  @Override
  public byte[] digest(String key) throws IOException {
    AbstractStore store = this;
    // Walks the path: for "a/b/c" it descends into stores a and b, creating them if missing, and
    // returns the digest of c, or null.
    while (true) {
      int index = key.indexOf('/');
      if (index < 0) {
        return store.digest0(key);
      } else {
        store = store.store(key.substring(0, index));
      }
      key = key.substring(index + 1);
    }
  }

  private byte[] digest0(String key) throws IOException {
    AbstractEntry entry;
    synchronized (children) {
      entry = children.get(key);
    }

    if (entry == null) {
      return null;
    }
    return entry.digest();
  }
  
  /**
   * Returns a snapshot copy, so callers may change the store while iterating it.
   */
  @Override
  public Collection<Entry> entries() {
    Collection<Entry> entries;
    synchronized (children) {
      entries = new ArrayList<>(children.values());
    }
    return entries;
  }

  /**
   * Fetch a Value.  If the Value does not exist, null is returned.
   * @param key The key (or path) of the Value.
   * @return The existing Value, else null.
   * @throws IllegalArgumentException The key/path represents a Store not a Value.
   * @throws IOException There was a problem fetching the Value in the backing store.
   */
  @Override
  public Store.Value get(String key) throws IOException {
    AbstractStore store = this;
    // Same walk as digest(String). Missing intermediate stores are created, and a segment that
    // names a value throws.
    while (true) {
      int index = key.indexOf('/');
      if (index < 0) {
        return store.get0(key);
      } else {
        store = store.store(key.substring(0, index));
      }
      key = key.substring(index + 1);
    }
  }

  private Store.Value get0(String key) throws IOException {
    AbstractEntry entry;
    synchronized (children) {
      entry = children.get(key);
      if (entry == null) {
        return null;
      }
    }

    if (entry.isStore()) {
      throw new IllegalArgumentException(String.format("'%s' does not represent a value", key));
    }

    return ((AbstractValue) entry).value();
  }

  /**
   * Set a value.  If the Value does not exists, it will be created.
   * @param key The key (or path) of the value.
   * @param value The value to set.  If null, then the value is deleted.
   * @return True if the value has changed.
   * @throws IllegalArgumentException The key/path represents a Store not a Value.
   * @throws IOException There was a problem getting the value as it is not in the memory cache and retrieval from the persistent store has failed.
   */
  @Override
  public boolean set(String key, String value) throws IOException {
    // A null value means delete.
    if (value == null) {
      return delete(key);
    }
    
    AbstractStore store = this;
    while (true) {
      int index = key.indexOf('/');
      if (index < 0) {
        return store.set0(key, value);
      } else {
        store = store.store(key.substring(0, index));
      }
      key = key.substring(index + 1);
    }
  }

  private boolean set0(String key, String value) throws IOException {
    synchronized (children) {
      AbstractEntry entry = children.get(key);
      // A new value always counts as a change. If createValue returns null, this ends in
      // IllegalArgumentException.
      if (entry == null) {
        entry = createValue(key, value);
        if (entry != null) {
          children.put(key, entry);
          clearDigest();
          return true;
        }
      } else if (!entry.isStore()) {
        boolean change = ((AbstractValue) entry).set(value);
        if (change) {
          clearDigest();
        }
        return change;
      }
    }

    throw new IllegalArgumentException(String.format("'%s' does not represent a value", key));
  }

  /**
   * Delete a value or store.
   * @param key The key (or path) of the Value or Store.
   * @return True if the Value or Store existed and was deleted.
   * @throws IllegalArgumentException A path element represents a Value not a Store.
   * @throws IOException There was a problem destroying the entry in the persistent store.
   */
  @Override
  public boolean delete(String key) throws IOException {
    AbstractStore store = this;
    // Uses lookup rather than store, so a missing intermediate store ends the walk with false
    // instead of being created.
    while (true) {
      int index = key.indexOf('/');
      if (index < 0) {
        return store.delete0(key);
      } else {
        store = store.lookup(key.substring(0, index));
      }
      if (store == null) {
        return false;
      }
      key = key.substring(index + 1);
    }
  }

  private boolean delete0(String key) throws IOException {
    synchronized (children) {
      // The entry is removed before destroy, so it is gone from the map even if destroy throws.
      AbstractEntry entry = children.remove(key);
      if (entry == null) {
        return false;
      }
      clearDigest();

      // Destroy the entry and its persistent data
      entry.destroy();
    }
    return true;
  }

  @Override
  public void deleteAll() {
    synchronized (children) {
      // The map is cleared first. Each destroy failure keeps the previous one as a suppressed
      // exception.
      List<AbstractEntry> old = new ArrayList<>(children.values());
      children.clear();
      clearDigest();
      
      IOException ex = null;
      for (AbstractEntry entry : old) {
        try {
          entry.destroy();
        } catch (IOException e) {
          if (ex != null) {
            e.addSuppressed(ex);
          }
          ex = e;
        }
      }
    }
  }

  @Override
  public void flatten(BiConsumer<String, Store.Value> consumer) throws IOException {
    // A root store (null key) uses an empty prefix, and any other store includes its own key.
    // Store "cfg" holding store "db" with value "x" yields "cfg/db/x".
    String key = key();
    if (key == null) {
      key = "";
    } else {
      key += '/';
    }
    
    flatten(key, consumer);
  }

  private void flatten(String prefix, BiConsumer<String, Store.Value> consumer) throws IOException {
    synchronized (children) {
      for (AbstractEntry entry : children.values()) {
        if (entry.isStore()) {
          ((AbstractStore) entry).flatten(prefix + entry.key() + '/', consumer);
        } else {
          consumer.accept(prefix + entry.key(), ((AbstractValue) entry).value());
        }
      }
    }
  }

}
