/*
 * Holds ECO openings in memory keyed by position: load reads the gzip-compressed PGN resource
 * eco.pgn.gz beside this class and feeds it through an ECOParser, which fills a new instance via
 * add. setup then installs the result as the shared ECODatabase.
 */
package com.teldador.chess.eco;

import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.pgn.ECO;
import com.teldador.chess.pgn.ECODatabase;
import com.teldador.chess.pgn.IllegalPGNException;
import com.teldador.chess.pgn.PGNReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class MemoryECODatabase extends ECODatabase {

   /**
    * Keys use ChessPosition.equals, which compares board, side to move, castling mask and en
    * passant square but not the move counters, so different move orders that reach the same
    * position share one entry.
    */
   private Map<ChessPosition,ECO> plies; 

   public MemoryECODatabase() {
      this.plies = new HashMap<ChessPosition,ECO>();
   }
   
   public static void setup() {
      try {
         // Read or parse failures are rethrown as RuntimeException.
         ECODatabase.setECODatabase(load());
      } catch (IOException e) {
         throw new RuntimeException();
      } catch (IllegalPGNException e) {
         throw new RuntimeException();
      }
   }
   
   @Override
   protected ECO getEcoCode(ChessPosition position) {
      // Null for a position that no game ended in.
      return plies.get(position);
   }

   private static MemoryECODatabase load() throws IOException, IllegalPGNException {
      InputStream is = MemoryECODatabase.class.getResourceAsStream("eco.pgn.gz");
      GZIPInputStream zis = null;
      try {
         zis = new GZIPInputStream(is);
         InputStreamReader isr = new InputStreamReader(zis);
         BufferedReader br = new BufferedReader(isr);
         ECOParser p = new ECOParser();
         PGNReader pgn = new PGNReader(p);
         pgn.parse(br);
         return p.getECOData();
      } finally {
         // Closing the gzip stream also closes the resource stream. The readers wrapped around
         // it are not closed separately.
         if (zis != null) {
            zis.close();
         } else {
            is.close();
         }
      }
   }

   void add(ECO eco, ChessPosition position) {
      // A later game ending in an equal position replaces the earlier entry.
      plies.put(position, eco);
   }
   
}
