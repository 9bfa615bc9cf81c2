/*
 * Runs FTP uploads on one background thread that sleeps until a request or a tournament's due
 * time, then pushes every enabled directory. update records requests under lock and wakes the
 * thread. doUpdate does one wait-and-push pass and hands the open connection to the next pass, or
 * null after an I/O error so the next pass reconnects. start replaces the worker thread, and the
 * old one leaves once it sees run pointing elsewhere.
 */
package com.caldetor.livechess.core.manager.upload.ftp;

import com.caldetor.livechess.core.manager.upload.tfd.TFDDirectory;
import com.caldetor.livechess.core.manager.upload.tfd.TFDSession;
import com.caldetor.livechess.core.manager.upload.tfd.TFDTournament;
import com.caldetor.util.exception.ExceptionReport;

import java.io.IOException;

public class FTPSession extends TFDSession {
  private FTPConfig config;
  private volatile Thread run;
  private Object lock = new Object();
  private long due;
  /**
   * Minimum wait before a pass: 0 at first, 1000 ms after a good pass and 5000 ms after an I/O
   * error.
   */
  private long delay;
  private boolean full;
  private int version;
  private int requests;
  private int fullRequests;
  
  public FTPSession(FTPConfig config) {
    setFTPConfig(config);
  }
  
  @Override
  protected void update(boolean full) {
    synchronized (lock) {
      if (full) {
        this.full = full;
        fullRequests++;
      }
      // Clearing due does not skip the wait, because doUpdate still waits at least delay, so
      // several updates within a second merge into one pass.
      due = 0;
      requests++;
      lock.notifyAll();
    }
  }

  protected FTPOutput doUpdate(FTPOutput output) {
    long now = System.currentTimeMillis();
    
    // Wait until the next update
    int seen, seenFull;
    synchronized(lock) {
      // E.g. with delay 1000 and due cleared to 0 by a request, the pass waits one second from
      // now.
      due = Math.max(due, now + delay);
      while (now < due) {
        // Stop or restart wakes this wait; a replaced thread leaves without another pass.
        if (run != Thread.currentThread())
          return output;
        try {
          lock.wait(due - now);
        } catch (InterruptedException e) {
          return output;
        }
        now = System.currentTimeMillis();
      }
      seen = requests;
      seenFull = fullRequests;
    }
    
    try {
      if (output == null)
        output = new FTPOutput(config, version);
      // Stays Long.MAX_VALUE when no enabled directory is pushed, so the thread then waits until
      // the next request.
      long d = Long.MAX_VALUE;
      
      // Push all tournaments with associated directories
      for (TFDTournament upload : tournaments()) {
        TFDDirectory dir = config.getDirectory(upload.getUUID());
        if (dir == null || !dir.isEnabled())
          continue;
        upload.push(output, dir, full);
        if (full)
          output.pushConfig(dir);
        d = Math.min(d, upload.getDue());
      }
      
      // Set next poll delay based on enabled directories
      synchronized (lock) {
        // A request made during this pass keeps its own due time.
        if (seen == requests) due = d;
      }
      
      // Reset and slowdown
      delay = 1000;
      synchronized (lock) {
        // A full request made during the pass keeps full set for the next pass.
        if (seenFull == fullRequests) full = false;
      }

      // Only renew the version if something changed
      if (output.isUpdated()) {
        version = output.getVersion();
        output.reset();
      }
    } catch (IOException e) {
      // Back off five seconds and drop the connection so the next pass opens a new one.
      delay = 5000;
      try {
        ExceptionReport.caught(e);
        if (output != null)
          output.close();
        output = null;
      } catch (IOException ex) {
        output = null;
      } finally {
        output = null;
      }
    }
    return output;
  }

  public void start() {
    synchronized (lock) {
      // The woken worker can resume only after this block has replaced run, so it sees the change
      // and returns.
      lock.notify();
      full = true;
      due = 0;
      
      run = new Thread() {
        @Override
        public void run() {
          FTPOutput output = null;
          try {
            while (run == this)
              output = doUpdate(output);
          } finally {
            if (output != null) {
              try {
                output.close();
              } catch (IOException e) {
                ExceptionReport.caught(e);
              }
            }
            synchronized (lock) {
              // Clears run only if no newer worker has replaced this one.
              if (run == this) run = null;
            }
          }
        }
      };
      
      run.start();
    }
  }
  
  
  
  public void stop() {
    synchronized (lock) {
      run = null;
      lock.notifyAll();
    }
  }
  
  public void restart() {
    synchronized (lock) {
      if (run != null)
        start();
    }
  }

  public void setFTPConfig(FTPConfig config) {
    this.config = config;
    restart();
  }

  public boolean isEnabled() {
    return run != null;
  }

  public void setEnabled(boolean value) {
    synchronized(lock) {
      if (isEnabled() == value) return;
      if (value)
        start();
      else
        stop();
    }
  }
}
