package com.caldetor.keyvalue;

import com.caldetor.keyvalue.file.StoreDelta;

import java.io.IOException;
import java.util.Collection;
import java.util.function.BiConsumer;

public interface Store {

  interface Value {

    byte[] digest();

    String text();

    byte[] get();

    int size();

    String etag();

  }

  /**
   * Either a Store or a Value, told apart by isStore.
   */
  interface Entry {

    boolean isStore();

    String key();

    byte[] digest() throws IOException;

    String summary() throws IOException;

    void flatten(BiConsumer<String, Store.Value> consumer) throws IOException;

  }
  
  interface Delta {
    
    void add(Entry entry) throws IOException;
    
    void add(Collection<Entry> entries) throws IOException;
    
    void add(String key, byte[] digest) throws IOException;
    
    Collection<String> newEntries();
    
    Collection<Entry> removedEntries();
    
    Collection<Entry> changedEntries();
    
    Collection<Entry> identicalEntries();
    
  }

  byte[] digest() throws IOException;

  /**
   * Get a Store, if the Store does not exists, it will be created.
   *
   * @param key The key (or path) of the store.
   * @return The existing or created Store
   * @throws IllegalArgumentException The key/path represents a Value not a
   * Store.
   * @throws IOException There was a problem creating the Store in the backing
   * store.
   */
  Store store(String key) throws IOException;

  /**
   * Returns an existing child store without creating one.
   */
  Store lookup(String key);

  /**
   * Set a value. If the Value does not exist, it will be created.
   *
   * @param key The key (or path) of the value.
   * @param value The value to set. If null, then the value is deleted.
   * @return True if the value has changed.
   * @throws IllegalArgumentException The key/path represents a Store not a
   * Value.
   * @throws IOException There was a problem getting the value as it is not in
   * the memory cache and retrieval from the persistent store has failed.
   */
  boolean set(String key, String value) throws IOException;

  Store.Value get(String key) throws IOException;
  
  /**
   * @return The digest of the Entry at the key (or path), or null if there is none.
   */
  byte[] digest(String key) throws IOException;

  boolean delete(String key) throws IOException;

  void deleteAll();

  Collection<Store.Entry> entries();

  /**
   * @return The most recent time that a Store or Value within a Store was
   * modified.
   */
  long lastModified();

  /**
   * Built from the direct entries of this store.
   */
  default Delta delta() throws IOException {
    return new StoreDelta(entries());
  }
  
  /**
   * Checks direct children only, and each key must match a child key exactly, with no path
   * splitting. Entries whose key is not listed are deleted.
   */
  default void retain(Collection<String> keys) throws IOException {
    for (Entry entry : entries()) {
      if (!keys.contains(entry.key())) {
        delete(entry.key());
      }
    }
  }

}
