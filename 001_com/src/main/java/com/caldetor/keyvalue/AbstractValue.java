package com.caldetor.keyvalue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.function.BiConsumer;

public abstract class AbstractValue extends AbstractEntry {

  private String key;

  /**
   * Null until the value has been loaded or set.
   */
  private byte[] digest;
  
  private AbstractStore parent;

  protected AbstractValue(AbstractStore parent, String key) {
    this.parent = parent;
    this.key = key;
  }

  @Override
  public final String key() {
    return key;
  }

  @Override
  public final boolean isStore() {
    return false;
  }

  @Override
  public byte[] digest() throws IOException {
    // value() fills in digest as a side effect.
    if (digest == null) {
      // Force fetching of the value
      value();
    }

    return digest;
  }

  private static byte[] digest(byte[] data) {
    MessageDigest alg;
    try {
      alg = MessageDigest.getInstance("SHA-256");
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
    alg.update(data);
    return alg.digest();
  }

  protected abstract Store.Value cache();

  protected abstract Store.Value cache(byte[] data, byte[] digest);

  protected abstract byte[] retrieve() throws IOException, NoSuchElementException;

  protected abstract void store(byte[] data) throws IOException;

  /**
   * On a cache miss the bytes are retrieved, hashed and cached together. On a cache hit with no
   * digest yet, the digest is taken from the cached value.
   */
  public Store.Value value() throws IOException {
    Store.Value value = cache();
    if (value == null) {
      byte[] data = retrieve();
      digest = digest(data);
      value = cache(data, digest);
    } else if (digest == null) {
      digest = value.digest();
    }

    return value;
  }

  /**
   * Add/overwite the value of the entry
   * @param value to add.  If the value does not changed from the entries existing value, then no operation is performed.
   * @return True if the value changed, else false.
   * @throws IOException When the value is stored unsuccessfully.
   */
  public final boolean set(String value) throws IOException {
    byte[] data = value.getBytes(StandardCharsets.UTF_8);
    byte[] digest = digest(data);
    byte[] current = this.digest;

    // Unchanged content is not written, and the cache is refilled only if it was dropped. A value
    // whose digest was never loaded always compares unequal and is written.
    if (Arrays.equals(current, digest)) {
      if (cache() == null) {
        cache(data, digest);
      }
      return false;
    }

    // The digest and parent invalidation are updated only after store returns.
    cache(data, digest);
    store(data);
    this.digest = digest;
    parent.clearDigest();
    return true;
  }

  @Override
  public void flatten(BiConsumer<String, Store.Value> consumer) throws IOException {
    // Passes the bare key, not a path.
    consumer.accept(key, value());
  }

}
