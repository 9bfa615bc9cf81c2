/*
 * Input stream that also reports a length, which SignedURIInputStream passes through.
 */
package com.caldetor.liveches.update;

import java.io.InputStream;

public abstract class URIInputStream extends InputStream {
	public abstract int length();
}
