/*
 * Value kept only in memory as a DefaultValue holding its bytes and their SHA-256 digest; store
 * and destroy do nothing and retrieve always throws, since there is nothing to load from.
 */
package com.caldetor.keyvalue;

import com.caldetor.keyvalue.file.DefaultValue;

import java.io.IOException;
import java.io.PrintStream;
import java.util.NoSuchElementException;

public class MemoryValue extends AbstractValue {

  private DefaultValue value;
  
  MemoryValue(MemoryStore parent, String key, byte[] value) {
    super(parent, key);
    // The digest is computed at creation and the field is only ever replaced by a new
    // DefaultValue, so cache() here never returns null and retrieve is not reached through
    // value().
    this.value = new DefaultValue(value, sha256(value));
  }

  @Override
  protected Store.Value cache() {
    return value;
  }

  @Override
  protected Store.Value cache(byte[] value, byte[] digest) {
    this.value = new DefaultValue(value, digest);
    return this.value;
  }

  @Override
  protected byte[] retrieve() throws IOException, NoSuchElementException {
    throw new NoSuchElementException(); // there is no backing store to retrieve from
  }

  @Override
  protected void store(byte[] data) throws IOException {
    // nop
  }

  @Override
  protected void destroy() throws IOException {
    // nop
  }

  @Override
  public long lastModified() {
    return value.lastModified();
  }

  @Override
  public void print(int level, PrintStream out) {
    for (int i = 0; i < level; i++) {
      out.print(" ");
    }
    // Whitespace is shown as dots so that each value stays on one line; for example "a b\n" prints
    // as "a.b.".
    out.printf("%s: %s%n", key(), value.text().replaceAll("\\s", "."));
  }

}
