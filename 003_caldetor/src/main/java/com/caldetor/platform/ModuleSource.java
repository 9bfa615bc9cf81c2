/*
 * Supplies a module image as a digest and an InputStream.
 */
package com.caldetor.platform;

import java.io.IOException;
import java.io.InputStream;

public interface ModuleSource {

    public byte[] digest();

    public InputStream getInputStream(boolean optional) throws IOException;

}
