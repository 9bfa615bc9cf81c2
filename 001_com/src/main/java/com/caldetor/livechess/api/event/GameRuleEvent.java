/*
 * Event recording that a chess law was triggered by a move in a reconstructed move tree. Its
 * message is built once, at construction.
 */
package com.caldetor.livechess.api.event;

import be.priratix.LawsOfChess;

import com.caldetor.chess.eboard.pcr.PCREvent;
import com.caldetor.dgt.reconstruction.MoveNode;

import java.util.Formatter;

public class GameRuleEvent extends GameEvent {

    private String message;
    
    public GameRuleEvent(MoveNode<PCREvent> move, LawsOfChess rule) {
        super(move.getReference(), move.getDepth());
        // Produces text like "<rule> by white on move 12". The colour comes from the move, and the
        // number comes from the position before it. try-with-resources closes the Formatter.
        try(Formatter formatter = new Formatter()) {
            formatter.format("%s by %s on move %d", rule,
                    move.getMove().isWhite() ? "white": "black",
                    move.getPrevious().getPosition().getMoveNr());
            this.message = formatter.toString();
        }
    }
    
    @Override
    public String getMessage() {
        return message;
    }
    
    @Override
    public int hashCode() {
        return super.hashCode() ^ getClass().hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        // The class check stops a match with another GameEvent subclass at the same point. A null
        // obj fails super.equals first, so getClass is never called on it.
        return super.equals(obj) && (getClass() == obj.getClass());
    }
}
