/*
 * A queued export write whose sync rewrites its files on disk.
 */
package com.caldetor.livechess.service.exporter.filesystem;

public interface Update {
   public abstract void sync();
}
