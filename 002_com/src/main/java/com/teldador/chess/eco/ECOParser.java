/*
 * Builds an opening table from PGN callbacks: tag keeps the White, Black and ECO header values,
 * movetext turns them into an ECO entry, each move is parsed as SAN against the current position
 * and applied, and endGame stores the entry under the position reached. beginGame resets the tags
 * and restarts from the standard initial position.
 */
package com.teldador.chess.eco;

import com.teldador.chess.core.Chess;
import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.Move;
import com.teldador.chess.notation.SAN;
import com.teldador.chess.pgn.ECO;
import com.teldador.chess.pgn.PGNVisitor;

import java.io.IOException;

class ECOParser implements PGNVisitor {

   private MemoryECODatabase data = new MemoryECODatabase();
   private ChessPosition position;
   private String white, black, ecoCode;
   private ECO eco;
   
   public void beginGame() {
      white = null;
      black = null;
      ecoCode = null;
      position = Chess.STANDARD_RULES.getPosition();
   }
   public MemoryECODatabase getECOData() {
      return data;
   }

   public void beginVariation() {
   }

   public void blacknumber(int nr) {
   }


   public void comment(String text) {
   }

   public void ecomment(String text) throws IOException {
   }

   public void endGame(String result) {
      // Stores the ECO built by the last movetext call, so movetext has to come after the tags and
      // before endGame; only the final position of a game is stored.
      data.add(eco, position);
   }

   public void endVariation() {
      
   }

   public void move(String san) {
      Move move = SAN.DEFAULT.parseMove(position, san).getMove();
      position = position.apply(move);
   }

   public void movetext() {
      eco = new ECO(opt(ecoCode), opt(white), opt(black));
   }

   /**
    * A tag value of "?" becomes null, so [Black "?"] passes null for that ECO argument.
    */
   private String opt(String value) {
      if ("?".equals(value))
         return null;
      return value;
   }
   

   public void nag(int nagCode) {
   }

   public void tag(String symbol, String value) {
      if ("White".equals(symbol))
         white = value;
      else if ("Black".equals(symbol))
         black = value;
      else if ("ECO".equals(symbol))
         ecoCode = value;
   }

   public void whitenumber(int nr) {
   }

}
