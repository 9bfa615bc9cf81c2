/*
 * Writes a round's index.json, which lists each pairing's players, result and live flag, and
 * defines the round-<nr> folder naming that the game and combined writers use. After writing the
 * index it prunes stale game files. Its static cleanDir is what TournamentUpdate uses to prune
 * stale round folders.
 */
package com.caldetor.livechess.service.exporter.filesystem;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.caldetor.livechess.api.error.LiveChessError;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.model.Player;
import com.caldetor.livechess.api.model.Round;
import com.caldetor.livechess.api.pgn.PGNModelWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class RoundUpdate implements Update {
   private static Pattern PATTERN = Pattern.compile("round-(\\d+)");
   private FilesystemExporter exporter;
   private Round round;

   public RoundUpdate(FilesystemExporter exporter, Round round) {
      this.exporter = exporter;
      this.round = round;
   }

   /**
    * Creates the folder as a side effect, so any writer that asks for the path can write into it
    * straight away.
    */
   public static File roundDir(File directory, Round round) {
      File retv = new File(directory, "round-" + round.getNr());
      retv.mkdirs();
      return retv;
   }

   /**
    * Removes round-N entries with N outside 1..size; for example, after a tournament shrinks from
    * 5 to 3 rounds, round-4 and round-5 are deleted. Sorting the walked paths in reverse puts each
    * file ahead of its parent folder, so contents are deleted before their folders. A walk error
    * is ignored, and that folder is left in place.
    */
   public static void cleanDir(File directory, int size) throws IOException {
      try (Stream<Path> paths = Files.list(directory.toPath())) {
      paths.forEach(path -> {
         Matcher matcher = PATTERN.matcher(path.getFileName().toString());
         if (matcher.matches()) {
            int index = Integer.parseInt(matcher.group(1));
            if (index < 1 || index > size) {
               try (Stream<Path> files = Files.walk(path)) {
                  files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
               }
               catch (IOException ex) {
               }
            }
         }
      });
      }
   }

   @Override
   public void sync() {
      if (this.round.getTournament() == null)
         return;
      File dir = roundDir(this.exporter.getDirectory(), this.round);
      File file = new File(dir, "index.json");
      // Output shape: {"pairings":[{"white":{...},"black":{...},"result":"...","live":true}]},
      // with one object per pairing in round order.
      try (FileOutputStream os = new FileOutputStream(file)) {
         JsonGenerator json = new JsonFactory().createGenerator(os);
         json.setPrettyPrinter(new DefaultPrettyPrinter());
         // The generator must not close the stream that the try block owns. The generator is never
         // closed itself, so the flush below is what pushes its buffered JSON to the file.
         json.disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);
         json.writeStartObject();
         json.writeFieldName("pairings");
         json.writeStartArray();
         for (Pairing pairing : this.round.getPairings()) {
            json.writeStartObject();
            player(json, "white", pairing.getWhite());
            player(json, "black", pairing.getBlack());
            json.writeFieldName("result");
            json.writeString(PGNModelWriter.toString(pairing.getResult()));
            json.writeFieldName("live");
            json.writeBoolean(pairing.getLiveGame() != null);
            json.writeEndObject();
         }
         json.writeEndArray();
         json.writeEndObject();
         json.flush();
         // Runs only after the index is written, and deletes game files numbered above the current
         // pairing count.
         PairingUpdate.cleanDir(dir, this.round.getPairings().size());
      }
      catch (IOException e) {
         LiveChessError.errorWritingExportService(file, e);
      }
   }

   private void player(JsonGenerator json, String key, Player player) throws IOException {
      json.writeFieldName(key);
      json.writeStartObject();
      // A missing player gives an empty object rather than null, so the white and black keys
      // always hold an object.
      if (player != null) {
         write(json, "fname", player.getFirstName());
         write(json, "mname", player.getMiddleName());
         write(json, "lname", player.getLastName());
         write(json, "title", player.getTitle());
         write(json, "federation", player.getFederation());
      }
      json.writeEndObject();
   }

   private void write(JsonGenerator json, String field, Object value) throws IOException {
      json.writeFieldName(field);
      // Null becomes JSON null; any other value is written as its toString.
      if (value == null)
         json.writeNull();
      else
         json.writeString(value.toString());
   }

   @Override
   public int hashCode() {
      return this.round.hashCode();
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj instanceof RoundUpdate) {
         RoundUpdate that = (RoundUpdate) obj;
         return this.round == that.round;
      }
      return false;
   }
}
