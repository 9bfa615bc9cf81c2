/*
 * Base game model holding listeners and the notation used to print plies; subclasses supply the
 * plies and call the fire methods after changes.
 */
package com.teldador.chess.game;

import com.teldador.chess.notation.Notation;
import com.teldador.chess.notation.SAN;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractGameModel implements GameModel {
   private Set<GameModelListener> listeners;
   private Notation notation;
   
   public AbstractGameModel() {
      // A copy-on-write set lets a listener add or remove listeners while an event is being
      // delivered, and adding the same listener twice has no effect.
      listeners = new CopyOnWriteArraySet<GameModelListener>();
      notation = SAN.DEFAULT;
   }

   public void addGameModelListener(GameModelListener listener) {
      listeners.add(listener);
   }
   public void removeGameModelListener(GameModelListener listener) {
      listeners.remove(listener);
   }
   
   protected void fireGameModelChanged() {
      for (GameModelListener listener: listeners)
         listener.gameModelChanged(this);
   }

   protected void fireGameModelPlyChanged(int ply) {
      for (GameModelListener listener: listeners)
         listener.gameModelPlyChanged(this, ply);
   }


   public Notation getNotation() {
      return notation;
   }

   public void setNotation(Notation notation) {
      this.notation = notation;
   }
   
   /**
    * Joins the plies with single spaces in the current notation, e.g. "e4 e5 Nf3"; zero plies give
    * an empty string.
    */
   public String getMoves() {
      StringBuilder b = new StringBuilder();
      int l = getPlyCount();
      for (int i=0; i<l; i++) {
         if (i != 0)
            b.append(' ');
         b.append(notation.toString(getPly(i)));
      }
      return b.toString();
   }

}
