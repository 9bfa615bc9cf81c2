/*
 * Serves the application image bundled on the classpath as a stream and computes its SHA-256 while
 * it is read. digest() returns null until a stream has been closed. After that it holds the hash
 * of the bytes actually read, which is less than the whole resource if the reader stopped early.
 */
package com.caldetor.livechess.loader;

import com.caldetor.platform.Module;
import com.caldetor.platform.ModuleSource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DefaultImageSource implements ModuleSource
{
    private byte[] digest;

    @Override
    public byte[] digest()
    {
        return digest;
    }

    @Override
    public InputStream getInputStream(boolean enforceChecks) throws IOException
    {
        InputStream is = Module.class.getResourceAsStream("/application.jar"); //$NON-NLS-1$
        if (is == null) throw new FileNotFoundException("Cannot find default LiveChess Application");

        try
        {
            return new DigestInputStream(is, MessageDigest.getInstance("SHA-256"))
            {
                @Override
                public void close() throws IOException
                {
                    // Here digest is the stream's MessageDigest field, not the outer byte array;
                    // finishing it also resets it.
                    DefaultImageSource.this.digest = digest.digest();
                    super.close();
                }
            };
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IOException(e);
        }
    }

    @Override
    public String toString()
    {
        return "classpath /application.jar"; //$NON-NLS-1$
    }
}
