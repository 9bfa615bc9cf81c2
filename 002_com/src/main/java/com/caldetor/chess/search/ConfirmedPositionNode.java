package com.caldetor.chess.search;

import com.teldador.chess.game.Move;

/**
 *
 * A special node that represents a move which has been confirmed. Such a node
 * cannot be passed over in a reverse search for a move, all moves including
 * this one must be made.
 * 
 */
public class ConfirmedPositionNode extends PositionNode {
    
    ConfirmedPositionNode(GameNode previous, Move move) {
        // Keeps the position value of the node it follows instead of taking a new one.
        super(previous.position(), previous, move);
    }
    
    /**
     * Always returns <code>true</code>.
     */
    @Override
    public boolean isConfirmed() {
        return true;
    }
}
