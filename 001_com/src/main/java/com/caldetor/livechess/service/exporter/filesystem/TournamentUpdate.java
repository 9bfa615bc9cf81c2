/*
 * Writes tournament.json in the export root, with the tournament's name as id, its description as
 * name, and game and live-game counts for each round. It then deletes round folders beyond the
 * current round count.
 */
package com.caldetor.livechess.service.exporter.filesystem;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.caldetor.livechess.api.error.LiveChessError;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.model.Tournament;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TournamentUpdate implements Update {
   private FilesystemExporter exporter;
   private Tournament tournament;

   public TournamentUpdate(FilesystemExporter exporter, Tournament tournament) {
      this.exporter = exporter;
      this.tournament = tournament;
   }

   @Override
   public void sync() {
      // No folder is created here. FilesystemExporter.sync creates the root first; if the root is
      // missing, opening the file fails and the error is reported.
      File file = new File(this.exporter.getDirectory(), "tournament.json");
      try (FileOutputStream os = new FileOutputStream(file)) {
         JsonGenerator json = new JsonFactory().createGenerator(os);
         json.setPrettyPrinter(new DefaultPrettyPrinter());
         json.disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);
         json.writeStartObject();
         json.writeFieldName("id");
         json.writeString(this.tournament.getName());
         json.writeFieldName("name");
         json.writeString(this.tournament.getDescription());
         json.writeFieldName("rounds");
         json.writeStartArray();
         // One object per round, in list order. For example, a round of 8 pairings with 3 live
         // games becomes {"count":8,"live":3}.
         for (Round round : this.tournament.getRounds()) {
            int count = round.getPairings().size();
            int live = 0;
            for (Pairing pairing : round.getPairings())
               if (pairing.getLiveGame() != null)
                  live++;
            json.writeStartObject();
            json.writeFieldName("count");
            json.writeNumber(count);
            json.writeFieldName("live");
            json.writeNumber(live);
            json.writeEndObject();
         }
         json.writeEndArray();
         json.writeEndObject();
         // The flush is needed because the generator is never closed and AUTO_CLOSE_TARGET leaves
         // the stream to the try block.
         json.flush();
         RoundUpdate.cleanDir(this.exporter.getDirectory(), this.tournament.getRounds().size());
      }
      catch (IOException e) {
         LiveChessError.errorWritingExportService(file, e);
      }
   }

   @Override
   public int hashCode() {
      return this.tournament.hashCode();
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj instanceof TournamentUpdate) {
         TournamentUpdate that = (TournamentUpdate) obj;
         // Identity equality keeps at most one pending write per tournament object in the
         // exporter's queue.
         return this.tournament == that.tournament;
      }
      return false;
   }
}
