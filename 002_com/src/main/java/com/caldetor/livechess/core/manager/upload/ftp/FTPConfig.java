/*
 * Holds the FTP upload settings and a list of per-tournament upload directories, and loads and
 * saves them through the "upload"/"ftp" config module under the "config" key. read builds an
 * instance from the saved entry and drops directories whose resolve call returns true. add,
 * remove, lookup and getDirectory then search that same list in order. The password is kept twice:
 * an active copy used to log in, and a stored copy that alone is serialized as "password", so
 * turning storage off keeps the login password out of the saved file.
 */
package com.caldetor.livechess.core.manager.upload.ftp;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.caldetor.livechess.common.config.ConfigService;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.core.manager.tournament.DefaultTournamentManager;
import com.caldetor.livechess.core.manager.upload.tfd.TFDConfig;
import com.caldetor.livechess.core.manager.upload.tfd.TFDDirectory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FTPConfig implements TFDConfig, Cloneable {
  private static ConfigService.Module module = ConfigService.current().getModule("upload", "ftp");
  
  private String hostname;
  private String username;
  private String password;
  private boolean enabled;
  private boolean active;
  private boolean pgn = true;
  private String licensee;
  private String url;
  private boolean upload = true;
  private int interval = 10;
  private int maxpoll = 30;
  
  /**
   * Copy-on-write so readers can iterate while add or remove change the list; setDirectories
   * replaces it with a plain ArrayList copy.
   */
  private List<TFDDirectory> directories = new CopyOnWriteArrayList<TFDDirectory>();
  
  private String activePassword = "";
  /**
   * While true, setPassword also updates the stored password; loading a password from JSON sets
   * this to whether that value was non-null.
   */
  private boolean store = true;
  
  @Override
  public String getLicensee() {
    return licensee;
  }
  
  public void setLicensee(String licensee) {
    this.licensee = licensee;
  }
  
  @Override
  public String getUrl() {
    return url;
  }
  
  public void setUrl(String url) {
    this.url = url;
  }
  
  @Override
  public int getInterval() {
    return interval;
  }
  
  public void setInterval(int interval) {
    this.interval = interval;
  }
  
  @Override
  public int getMaxpoll() {
    return maxpoll;
  }
  
  public void setMaxpoll(int maxpoll) {
    this.maxpoll = maxpoll;
  }

  public String getHostname() {
    return hostname;
  }

  public void setHostname(String hostname) {
    this.hostname = hostname;
  }
  
  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  @JsonProperty("password")
  public String getStoredPassword() {
    return password;
  }
  
  @JsonProperty("password")
  public void setStoredPassword(String password) {
    // A loaded value becomes both the login and the stored password; loading null turns storing
    // off and leaves the active password null.
    this.activePassword = this.password = password;
    store = this.password != null;
  }
  
  @JsonIgnore
  public String getPassword() {
    return activePassword;
  }
  
  @JsonIgnore
  public void setPassword(String password) {
    // The login password always changes; the stored copy follows only while store is on, e.g. with
    // store off, setPassword("x") leaves getStoredPassword() null.
    this.activePassword = password;
    if (store)
      this.password = password;
  }

  @Override
  public FTPConfig clone() {
    try {
      int l = directories.size();
      FTPConfig retv = (FTPConfig)super.clone();
      // Give the copy its own list so the original keeps its directories
      retv.directories = new CopyOnWriteArrayList<TFDDirectory>(directories);
      // Replace every entry with its own clone so that editing a directory in the copy leaves the
      // original's entry unchanged.
      for (int i = 0; i < l; i++) {
        retv.directories.set(i, retv.directories.get(i).clone());
      }
      return retv;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  @JsonIgnore
  public void setStore(boolean store) {
    this.store = store;
    // Turning storing on copies the login password into the saved field, using an empty string
    // when none is set; turning it off clears the saved field so save writes null.
    if (store) {
      password = activePassword == null ? "" : activePassword;
    } else {
      password = null;
    }
  }

  @JsonIgnore
  public boolean isStore() {
    return store;
  }

  public void setPgn(boolean pgn) {
    this.pgn = pgn;
  }

  public boolean isPgn() {
    return pgn;
  }

  public List<TFDDirectory> getDirectories() {
    return directories;
  }

  public void setDirectories(List<TFDDirectory> collection) {
    this.directories = new ArrayList<TFDDirectory>(collection);
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public boolean isActive() {
    return active;
  }
  
  public static FTPConfig read(DefaultTournamentManager service) throws Exception {
    // A null result gives default settings: PGN and upload on, interval 10 and maxpoll 30.
    FTPConfig config = module.load("config", FTPConfig.class);
    if (config == null)
      config = new FTPConfig();
    
    ListIterator<TFDDirectory> i = config.directories.listIterator();
    while (i.hasNext()) {
      TFDDirectory dir = i.next();
      // Drops each loaded directory whose resolve call reports true for this manager.
      if (dir.resolve(service))
        i.remove();
    }
    
    return config;
  }

  public TFDDirectory remove(UUID uuid) {
    ListIterator<TFDDirectory> i = directories.listIterator();
    while (i.hasNext()) {
      TFDDirectory dir = i.next();
      // Matches on the tournament's UUID and removes only the first match; returns null when
      // nothing matches.
      if (dir.getTournament().getUuid().equals(uuid)) {
        directories.remove(dir);
        return dir;
      }
    }
    return null;
  }

  public TFDDirectory add(Tournament tournament) {
    ListIterator<TFDDirectory> i = directories.listIterator();
    while (i.hasNext()) {
      TFDDirectory dir = i.next();
      // Tournaments are compared with equals, so adding one already present returns its existing
      // directory instead of creating a duplicate.
      if (dir.getTournament().equals(tournament))
        return dir;
    }
    
    // New directories sit under the root and take the tournament's name, e.g. a tournament named
    // Open gets "/Open".
    TFDDirectory retv = new TFDDirectory(tournament, "/" + tournament.getName());
    directories.add(retv);
    return retv;
  }

  public void setUpload(boolean upload) {
    this.upload = upload;
  }

  @Override
  public boolean isUpload() {
    return upload;
  }
  
  public void save() throws IOException {
    module.save("config", this);
  }

  public File getDir(UUID uuid) {
    return null;
  }

  public TFDDirectory lookup(Tournament tournament) {
    ListIterator<TFDDirectory> i = directories.listIterator();
    while (i.hasNext()) {
      TFDDirectory dir = i.next();
      if (dir.getTournament().equals(tournament))
        return dir;
    }
    
    return null;
  }

  public TFDDirectory getDirectory(UUID uuid) {
    ListIterator<TFDDirectory> i = directories.listIterator();
    while (i.hasNext()) {
      TFDDirectory dir = i.next();
      // Compares the directory's own UUID, not its tournament's UUID as remove does.
      if (dir.getUUID().equals(uuid))
        return dir;
    }
    
    return null;
  }
}
