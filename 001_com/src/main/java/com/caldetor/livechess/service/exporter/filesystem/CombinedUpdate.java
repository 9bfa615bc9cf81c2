/*
 * Writes every game of one round into a single games.pgn in that round's folder, using each
 * pairing's live game or, if there is none, its recorded game. FilesystemExporter queues it apart
 * from the other updates and drains that queue on its own schedule.
 */
package com.caldetor.livechess.service.exporter.filesystem;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.ReconstructionGame;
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

public class CombinedUpdate implements Update {
   private FilesystemExporter exporter;
   private Round round;

   public CombinedUpdate(FilesystemExporter exporter, Round round) {
      this.exporter = exporter;
      this.round = round;
   }

   @Override
   public void sync() {
      // A round with no tournament is skipped, and no file is opened or truncated.
      if (round.getTournament() == null)
         return;
      File file = new File(RoundUpdate.roundDir(exporter.getDirectory(), round), "games.pgn");
      TournamentService service = ServiceAccess.get(TournamentService.class);
      try (FileOutputStream os = new FileOutputStream(file)) {
         // One writer serves the whole loop, so the games follow each other in pairing order
         // within the one file.
         PGNModelWriter writer = exporter.isePGN() ? new EPGNModelWriter(os) : new PGNModelWriter(os);
         for (Pairing pairing : round.getPairings()) {
            ReconstructionGame live = pairing.getLiveGame();
            if (live == null)
               live = service.getRecordedGame(pairing);
            PairingPGNModel model = new PairingPGNModel(pairing, live);
            writer.write(model);
         }
      }
      catch (IOException e) {
         // Write failures are reported rather than thrown, so the exporter's loop over pending
         // updates keeps going.
         LiveChessError.errorWritingExportService(file, e);
      }
   }

   @Override
   public int hashCode() {
      return round.hashCode();
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj instanceof CombinedUpdate) {
         CombinedUpdate that = (CombinedUpdate) obj;
         // Equality is by object identity, so repeated requests for the same Round collapse into
         // one pending write in the exporter's set.
         return this.round == that.round;
      }
      return false;
   }
}
