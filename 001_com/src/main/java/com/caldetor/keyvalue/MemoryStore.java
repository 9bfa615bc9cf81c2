/*
 * In-memory Store with no persistence: children are created as MemoryStore and MemoryValue with
 * this store as parent, and destroy does nothing. The get, set and store overrides rethrow any
 * IOException as IllegalStateException, so callers need no checked handling. print writes an
 * indented tree of keys and values.
 */
package com.caldetor.keyvalue;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public class MemoryStore extends AbstractStore {
  

  public MemoryStore() {
    // The root has no parent and a null key, so flatten uses an empty prefix for it.
    this(null, null);
  }
  
  /**
   * A keyed store without a parent, so clearDigest stops at this store.
   */
  protected MemoryStore(String key) {
    this(null, key);
  }
  
  protected MemoryStore(AbstractStore parent, String key) {
    super(parent, key);
  }

  @Override
  protected void destroy() {
    // nop
  }

  @Override
  protected AbstractValue createValue(String key, String value) {
    return new MemoryValue(this, key, value.getBytes(StandardCharsets.UTF_8));
  }

  @Override
  protected AbstractStore createStore(String key) {
    return new MemoryStore(this, key);
  }

  @Override
  public Store.Value get(String key) {
    try {
      return super.get(key);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public boolean set(String key, String value) {
    try {
      return super.set(key, value);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public MemoryStore store(String key) {
    try {
      return (MemoryStore)super.store(key);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public void print(PrintStream out) {
    print(0, out);
  }

  /**
   * Each nesting level adds two spaces; for example, the root prints at 0, a child store at 2 and
   * its values at 4, with values printed by their own print.
   */
  @Override
  public void print(int level, PrintStream out) {
    for (int i = 0; i < level; i++) {
      out.print(" ");
    }
    out.printf("%s%n", key());
    level += 2;
    for (Store.Entry entry : entries()) {
      AbstractEntry e = (AbstractEntry)entry;
      e.print(level, out);
    }
  }

}
