/*
 * Holds a value's bytes with their digest, decodes the text as UTF-8 and derives a short etag from
 * the digest the first time it is asked for.
 */
package com.caldetor.keyvalue.file;

import com.caldetor.keyvalue.Store;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

public class DefaultValue implements Store.Value {

	private byte[] value;
	private byte[] digest;
	private String etag;
	/**
	 * Set when the object is built, not taken from any file.
	 */
	private long lastModified;
	
	public DefaultValue(byte[] value, byte[] digest) {
		this.value = value;
		this.digest = digest;
		lastModified = System.currentTimeMillis();
	}
	
	public long lastModified() {
		return lastModified;
	}
	
	@Override
	public byte[] digest() {
		return digest;
	}

	@Override
	public String text() {
		return new String(value, StandardCharsets.UTF_8);
	}

	@Override
	public byte[] get() {
		return value;
	}

	@Override
	public int size() {
		return value.length;
	}

	@Override
	public String etag() {
		if (etag == null) {
			// URL-safe Base64 turns 9 bytes into exactly 12 characters with no padding; copyOf
			// pads a shorter digest with zeros.
			etag = Base64.getUrlEncoder().encodeToString(Arrays.copyOf(digest, 9));
		}
		return etag;
	}

}
