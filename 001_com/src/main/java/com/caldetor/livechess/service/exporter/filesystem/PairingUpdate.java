/*
 * Writes one pairing's game as game-<nr>.pgn in its round's folder, in ePGN or plain PGN according
 * to the exporter's setting. Its static cleanDir prunes game files left from pairings that no
 * longer exist.
 */
package com.caldetor.livechess.service.exporter.filesystem;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.EBoardGame;
import com.caldetor.livechess.api.error.LiveChessError;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.PairingPGNModel;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.pgn.EPGNModelWriter;
import com.caldetor.livechess.api.pgn.PGNModelWriter;
import com.caldetor.livechess.api.services.TournamentService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class PairingUpdate implements Update {
   private static Pattern PATTERN = Pattern.compile("game-(\\d+).pgn");
   private FilesystemExporter exporter;
   private Pairing pairing;

   public PairingUpdate(FilesystemExporter exporter, Pairing pairing) {
      this.exporter = exporter;
      this.pairing = pairing;
   }

   public static File gameFile(File round, Pairing pairing) {
      return new File(round, "game-" + pairing.getNr() + ".pgn");
   }

   /**
    * Deletes game-N.pgn files whose N lies outside 1..size. RoundUpdate calls it with the round's
    * pairing count, so with 4 pairings game-5.pgn and game-0.pgn are deleted while game-1 to
    * game-4 stay. Files with other names are left alone.
    */
   public static void cleanDir(File directory, int size) throws IOException {
      try (Stream<Path> paths = Files.list(directory.toPath())) {
      paths.forEach(path -> {
         Matcher matcher = PATTERN.matcher(path.getFileName().toString());
         if (matcher.matches()) {
            int index = Integer.parseInt(matcher.group(1));
            if (index < 1 || index > size)
               path.toFile().delete();
         }
      });
      }
   }

   @Override
   public void sync() {
      Round round = this.pairing.getRound();
      // A pairing detached from its round or tournament has no folder to write to, so nothing
      // happens.
      if (round == null)
         return;
      if (round.getTournament() == null)
         return;
      File file = gameFile(RoundUpdate.roundDir(this.exporter.getDirectory(), round), this.pairing);
      EBoardGame game = this.pairing.getLiveGame();
      if (game == null)
         game = ServiceAccess.get(TournamentService.class).getRecordedGame(this.pairing);
      PairingPGNModel model = new PairingPGNModel(this.pairing, game);
      try (FileOutputStream os = new FileOutputStream(file)) {
         PGNModelWriter writer;
         if (this.exporter.isePGN())
            writer = new EPGNModelWriter(os);
         else
            writer = new PGNModelWriter(os);
         writer.write(model);
      }
      catch (IOException e) {
         // Failures are reported, not thrown, so the remaining queued updates still run.
         LiveChessError.errorWritingExportService(file, e);
      }
   }

   @Override
   public int hashCode() {
      return this.pairing.hashCode();
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj instanceof PairingUpdate) {
         PairingUpdate that = (PairingUpdate) obj;
         // Equality by Pairing identity lets the exporter's set hold one pending write per
         // pairing.
         return this.pairing == that.pairing;
      }
      return false;
   }
}
