/*
 * Ties the FTP settings to tournament events: each added, removed or updated tournament is mapped
 * to its directory and handed to both an FTPSession and a FileSession built on the same config.
 * Most changes queue an autosave, which writes the config through save.
 */
package com.caldetor.livechess.core.manager.upload.ftp;

import com.caldetor.livechess.common.autosave.DefaultAutoSaveManager;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.core.manager.tournament.DefaultTournamentManager;
import com.caldetor.livechess.core.manager.upload.UploadTarget;
import com.caldetor.livechess.core.manager.upload.file.FileSession;
import com.caldetor.livechess.core.manager.upload.tfd.TFDDirectory;
import com.caldetor.util.autosave.AutosaveInstance;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FTPUploadTarget extends UploadTarget implements AutosaveInstance {
  private FTPConfig ftp;
  private FTPSession session;
  private FileSession fsession;

  public FTPUploadTarget(DefaultTournamentManager manager) {
    try {
      // Without a saved file, upload starts from default settings; any other load failure stops
      // construction.
      ftp = FTPConfig.read(manager);
    } catch (FileNotFoundException e) {
      ftp = new FTPConfig();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    session = new FTPSession(ftp);
    fsession = new FileSession("tfd", ftp);
    for (TFDDirectory dir : ftp.getDirectories()) {
      session.update(dir);
      fsession.update(dir);
    }
    // The upload state of the last run is restored.
    session.setEnabled(ftp.isEnabled());
  }

  @Override
  public void add(Tournament tournament) {
    TFDDirectory dir = ftp.add(tournament);
    session.update(dir);
    fsession.update(dir);
    // The new directory is saved with the config, so read loads it again on the next start.
    DefaultAutoSaveManager.getCurrent().save(this);
  }

  @Override
  public void remove(Tournament tournament) {
    TFDDirectory dir = ftp.remove(tournament.getUuid());
    if (dir != null) {
      session.remove(dir);
      fsession.remove(dir);
    }
    DefaultAutoSaveManager.getCurrent().save(this);
  }

  @Override
  public void update(Tournament tournament) {
    TFDDirectory dir = ftp.lookup(tournament);
    // Tournaments with no directory are not uploaded, so updates for them are ignored.
    if (dir == null)
      return;
    session.update(dir);
    fsession.update(dir);
  }

  @Override
  public void update(Game game) {
    session.update(game);
    fsession.update(game);
  }

  @Override
  public void autoSave() throws IOException {
    ftp.save();
  }

  public boolean isEnabled() {
    return session.isEnabled();
  }

  public synchronized void setEnabled(boolean value) {
    // The flag is written into the config first, so the saved file restores this state on the next
    // start.
    ftp.setEnabled(value);
    session.setEnabled(value);
    DefaultAutoSaveManager.getCurrent().save(this);
  }

  public FTPConfig getFTPConfig() {
    return ftp;
  }

  public void setFTPConfig(FTPConfig ftp) {
    this.ftp = ftp;
    synchronized (this) {
      DefaultAutoSaveManager.getCurrent().save(this);
    }
    
    // Both sessions switch to the new settings; the FTP session restarts its worker only if it is
    // running.
    session.setFTPConfig(ftp);
    fsession.setConfig(ftp);
  }
}
