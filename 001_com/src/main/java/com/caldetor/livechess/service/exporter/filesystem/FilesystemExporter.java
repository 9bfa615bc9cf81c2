/*
 * Mirrors a tournament into a folder as JSON indexes and PGN files, and serves that folder through
 * the web server. Each publish call wraps the changed model in an Update and adds it to one of two
 * insertion-ordered sets. A timer task later copies and clears its set and calls sync on each
 * entry. Game, round and tournament updates share one queue, drained 2.5 seconds after the first
 * pending request. Combined round files use a second queue with its own flag and timestamp.
 */
package com.caldetor.livechess.service.exporter.filesystem;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.chess.util.task.TaskInfo;
import com.caldetor.entity.io.annotations.TypeName;
import com.caldetor.livechess.api.PopupCallback;
import com.caldetor.livechess.api.error.LiveChessError;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;
import com.caldetor.livechess.api.services.Exporter;
import com.caldetor.livechess.api.services.WebserverService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpServlet;

@TypeName(name = "export-filesystem")
public class FilesystemExporter extends Exporter {
   @TypeName
   private File directory;
   @TypeName
   private boolean allPGN;
   @TypeName
   private boolean ePGN = true;
   /**
    * These are sets, so equal updates (the same model object) queued before the next drain merge
    * into one write, while the order of first arrival is kept.
    */
   private Set<Update> todo = new LinkedHashSet<>();
   private Set<Update> roundTodo = new LinkedHashSet<>();
   private AtomicBoolean scheduled = new AtomicBoolean();
   private AtomicBoolean scheduleAll = new AtomicBoolean();
   private long lastAll;
   private HttpServlet servlet;

   /**
    * Extracts the bundled game.zip resource into the directory and overwrites existing files.
    * FileOutputStream does not create parent folders, so each file entry's folder must come from
    * an earlier directory entry or already exist on disk.
    */
   public static void install(File directory) throws IOException {
      try (InputStream input = FilesystemExporter.class.getResourceAsStream("/game.zip");
           ZipInputStream zip = new ZipInputStream(input)) {
         for (;;) {
            byte[] buffer = new byte[1024];
            ZipEntry entry = zip.getNextEntry();
            if (entry == null)
               break;
            String name = entry.getName();
            if (entry.isDirectory())
               new File(directory, name).mkdirs();
            else {
               try (FileOutputStream os = new FileOutputStream(new File(directory, name))) {
                  for (;;) {
                     int n = zip.read(buffer);
                     if (n < 0)
                        break;
                     os.write(buffer, 0, n);
                  }
               }
            }
            zip.closeEntry();
         }
      }
   }

   public File getDirectory() {
      return this.directory;
   }

   public void setDirectory(File directory) {
      this.directory = directory;
   }

   public boolean isAllPGN() {
      return this.allPGN;
   }

   public void setAllPGN(boolean allPGN) {
      this.allPGN = allPGN;
   }

   public boolean isePGN() {
      return this.ePGN;
   }

   public void setePGN(boolean ePGN) {
      this.ePGN = ePGN;
   }

   @Override
   protected void executeStart(Tournament tournament) {
      this.servlet = new ExporterServlet(this);
      ServiceAccess.get(WebserverService.class).service(getInfo().getUUID(), this.servlet);
   }

   @Override
   protected void executeStop() {
      ServiceAccess.get(WebserverService.class).service(getInfo().getUUID(), null);
   }

   private void schedule() {
      // Only the caller that flips the flag from false schedules a drain. Later publishes just add
      // to the set that the pending drain will pick up.
      if (!scheduled.getAndSet(true))
         schedule("Updating PGN", this::update, 2500, TimeUnit.MILLISECONDS);
   }

   @Override
   public String toString() {
      return "Save to " + this.directory.toString();
   }

   private void publish(Update update) {
      synchronized (this.todo) {
         this.todo.add(update);
      }
      schedule();
   }

   @Override
   public void publish(Tournament tournament) {
      publish(new TournamentUpdate(this, tournament));
   }

   @Override
   public void publish(Round round) {
      publish(new RoundUpdate(this, round));
   }

   @Override
   public void publish(Pairing pairing) {
      publishSingle(pairing);
      if (this.allPGN)
         publishCombined(pairing.getRound());
   }

   public void publishSingle(Pairing pairing) {
      publish(new PairingUpdate(this, pairing));
   }

   private void publishCombined(Round round) {
      synchronized (this.roundTodo) {
         this.roundTodo.add(new CombinedUpdate(this, round));
      }
      if (!this.scheduleAll.getAndSet(true)) {
         long now = System.currentTimeMillis();
         // The delay is at most one second and is shorter only when nearly a minute has passed
         // since the last combined drain. If that drain was 10 s ago, min(50000, 1000) gives 1000
         // ms; if it was 59.5 s ago, the result is 500 ms.
         long delay = Math.min(60000 - (now - this.lastAll), 1000);
         schedule("Updating Combined PGN", this::updateAll, delay, TimeUnit.MILLISECONDS);
      }
   }

   private void update(TaskInfo info) {
      // The flag is cleared before the snapshot is taken, so a publish that arrives during the
      // writes below schedules a fresh drain instead of being left in the set.
      this.scheduled.set(false);
      List<Update> todo;
      synchronized (this.todo) {
         // Copies the set under the lock and syncs outside it, so slow file writes do not block
         // publishers.
         todo = new ArrayList<>(this.todo);
         this.todo.clear();
      }
      for (Update update : todo)
         update.sync();
   }

   private void updateAll(TaskInfo info) {
      this.lastAll = System.currentTimeMillis();
      this.scheduleAll.set(false);
      List<Update> todo;
      synchronized (this.roundTodo) {
         todo = new ArrayList<>(this.roundTodo);
         this.roundTodo.clear();
      }
      for (Update update : todo)
         update.sync();
   }

   @Override
   public void sync() {
      // Zeroing the timestamp and then queuing every tournament, round and pairing update rebuilds
      // the whole folder. Combined files are queued once per round rather than once per pairing.
      // The site files are extracted right away, while the queued writes wait for their timers.
      this.lastAll = 0;
      this.directory.mkdirs();
      publish(tournament);
      for (Round round : tournament.getRounds()) {
         publish(round);
         for (Pairing pairing : round.getPairings())
            publishSingle(pairing);
         if (this.allPGN)
            publishCombined(round);
      }
      try {
         install(this.directory);
      }
      catch (IOException e) {
         LiveChessError.errorWritingExportService(this.directory, e);
      }
   }

   @Override
   public void show(PopupCallback callback) {
      UUID uuid = getInfo().getUUID();
      // The link uses the fixed port 1982 and the same UUID path that executeStart registered the
      // servlet under.
      callback.showLink("http://localhost:1982/service/" + uuid.toString() + "/");
   }
}
