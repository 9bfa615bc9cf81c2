/*
 * Base for key-value store entries, supplying a SHA-256 helper and a summary line, while
 * subclasses define the key, digest, destruction of backing data and last-modified time.
 */
package com.caldetor.keyvalue;

import java.io.IOException;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public abstract class AbstractEntry implements Store.Entry {

  /**
   * A new MessageDigest is made per call; a missing SHA-256 provider is rethrown as an unchecked
   * exception.
   */
  protected static byte[] sha256(byte[] value) {
    MessageDigest alg;
    try {
      alg = MessageDigest.getInstance("SHA-256");
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
    alg.update(value);
    return alg.digest();
  }

  protected abstract void destroy() throws IOException;

  public abstract long lastModified();

  public void print(int level, PrintStream out) {
    // nop
  }

  @Override
  public String summary() throws IOException {
    return "key=" + key() + ", store=" + isStore() + ", digest=" + Base64.getEncoder().encodeToString(digest());
  }

}
