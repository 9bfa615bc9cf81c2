/*
 * Sends tournament output to an FTP server over one Commons Net client that the constructor
 * connects and logs in. Each push first moves to the target directory through chdir and sets the
 * transfer type through binary. Both methods cache the last value, so repeated pushes to the same
 * directory and type send no extra commands. pushString always uploads its text. pushResource
 * first downloads the remote copy and uploads a classpath resource only when the server copy is
 * missing or differs.
 */
package com.caldetor.livechess.core.manager.upload.ftp;

import com.caldetor.livechess.common.release.Release;
import com.caldetor.livechess.core.manager.upload.tfd.TFDConfig;
import com.caldetor.livechess.core.manager.upload.tfd.TFDDirectory;
import com.caldetor.livechess.core.manager.upload.tfd.TFDOutput;
import com.caldetor.livechess.core.manager.upload.tfd.TFDOutputException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.io.Util;

public class FTPOutput extends TFDOutput {
  private FTPClient client;
  private TFDDirectory current;
  /**
   * Starts false, matching FTP's default ASCII type, so the first text push sends no TYPE command.
   */
  private boolean binary;
  private FTPConfig config;
  
  public FTPOutput(FTPConfig config, int version) throws IOException {
    super(version);
    String message = null;
    
    this.config = config;
    client = new FTPClient();
    
    // In testing builds, every command and reply is echoed to standard output, with the PASS
    // argument masked.
    if (Release.testing()) {
      client.addProtocolCommandListener(new ProtocolCommandListener() {
        @Override
        public void protocolReplyReceived(ProtocolCommandEvent event) {
          System.out.printf("<-- %s", event.getMessage());
        }
        @Override
        public void protocolCommandSent(ProtocolCommandEvent event) {
          if ("PASS".equals(event.getCommand()))
            System.out.println("--> PASS *****");
          else
            System.out.printf("--> %s", event.getMessage());
        }
      });
    }
    
    client.setDefaultTimeout(15 * 1000);
    try {
      client.connect(config.getHostname());
    } catch (SocketException e) {
      throw new IOException("Error connecting to service", e);
    } catch (IOException e) {
      throw new IOException("Error connecting to service", e);
    }
    
    try {
      // A rejected login sets message and returns; the finally block then disconnects and throws,
      // so the constructor never hands back a half-open client.
      if (!client.login(config.getUsername(), config.getPassword())) {
        message = "Invalid login";
        return;
      }

      if (config.isActive())
        client.enterLocalActiveMode();
      else
        client.enterLocalPassiveMode();
      
      // Lets data connections come from an address other than the host of the control connection.
      client.setRemoteVerificationEnabled(false);
      client.setBufferSize(10000);
      
    } catch (IOException e) {
      message = "IO Error when talking to the server";
    } finally {
      if (message != null) {
        try {
          client.disconnect();
        } catch (IOException ex) {}
        throw new IOException(message);
      }
    }
  }

  @Override
  public void pushString(TFDDirectory directory, String file, String value, Charset charset) throws IOException {
    chdir(directory);
    binary(false);
    byte[] bytes = value.getBytes(charset);
    if (!client.storeFile(file, new ByteArrayInputStream(bytes)))
      throw new TFDOutputException(String.format("Failed to upload '%s/%s'", directory, file));
  }

  @Override
  public void pushResource(TFDDirectory directory, String name, String path, boolean binary) throws IOException {
    chdir(directory);
    binary(binary);
    // The remote copy is downloaded first; a file that cannot be retrieved gives a null stream and
    // so null bytes, which forces the upload.
    byte[] remote = readAndClose(client.retrieveFileStream(name), true, directory, path);
    byte[] local = readAndClose(getClass().getResourceAsStream(path), false, null, null);
    // Upload only when the resource exists locally and the server copy is missing or differs byte
    // for byte.
    if (local != null && (remote == null || !Arrays.equals(remote, local))) {
      OutputStream out = client.storeFileStream(name);
      if (out == null)
        throw new TFDOutputException(String.format("Could not send '%s%s'", directory.getDirectory(), path));
      try {
        Util.copyStream(new ByteArrayInputStream(local), out);
      } finally {
        out.close();
      }
      // A stream transfer is not finished until the server's final reply is read; without this,
      // that reply would be left pending for the next command.
      if (!client.completePendingCommand())
        throw new TFDOutputException(String.format("Could not send '%s%s'", directory.getDirectory(), path));
    }
  }
  
  /**
   * Reads the whole stream into memory and returns null for a null stream; complete is true only
   * for the retrieveFileStream download, whose transfer must be finished with
   * completePendingCommand after closing.
   */
  private byte[] readAndClose(InputStream is, boolean complete, TFDDirectory directory, String path) throws IOException {
    if (is == null)
      return null;
    
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      while (true) {
        int n = is.read(buffer);
        if (n <= 0)
          break;
        bos.write(buffer, 0, n);
      }
      bos.close();
      return bos.toByteArray();

    } finally {
      is.close();
      if (complete && !client.completePendingCommand())
        throw new TFDOutputException(String.format("Could not get '%s%s'", directory.getDirectory(), path));
    }
  }

  private void binary(boolean binary) throws IOException {
    // Sends TYPE only when the requested type differs from the cached one; the cache changes only
    // after the server accepts the new type.
    if (this.binary == binary)
      return;
    
    boolean success;
    if (binary) {
      success = client.setFileType(FTP.BINARY_FILE_TYPE);
    } else {
      success = client.setFileType(FTP.ASCII_FILE_TYPE);
    }
    if (!success)
      throw new TFDOutputException(String.format("Failed to change file type to %s", binary ? "binary" : "ascii"));
    else
      this.binary = binary;
  }

  public void chdir(TFDDirectory directory) throws IOException {
    // Directories are compared by identity, so a different object with the same path still sends a
    // working-directory change.
    if (current == directory)
      return;
    
    String path = directory.getDirectory();
    if (!client.changeWorkingDirectory(path)) {
      // Create each parent directory, then the path itself
      int f = path.indexOf('/');
      // Creates each ancestor before the full path and skips the first slash, e.g. "/a/b/c" gives
      // mkd "/a", "/a/b", then "/a/b/c"; mkd results are ignored, so existing directories do not
      // stop the retry.
      for (int i = f; i >= 0; i = path.indexOf('/', i + 1))
        if (i != f)
          client.mkd(path.substring(0, i));
      client.mkd(path);
      
      // Retry after creating the directories
      if (!client.changeWorkingDirectory(path))
        throw new IOException(String.format("Cannot chdir to '%s' / %s %n", path, client.getReplyString()));
    }
    
    // Remember the last used directory
    current = directory;
  }

  @Override
  public TFDConfig getConfig() {
    return config;
  }

  public void close() throws IOException {
    client.disconnect();
  }

  public FTPClient getFTPClient() {
    return client;
  }

  @Override
  public boolean uploadPGN() {
    return config.isPgn();
  }
}
