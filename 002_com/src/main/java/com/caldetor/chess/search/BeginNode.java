/*
 * Stands at the root of a game chain: it has depth zero and no previous node, and it reports the
 * rules' position both before and after its move. Because of this, the first PositionNode built on
 * it applies its move to that position. Its search passes itself to MoveReconstruction.search.
 */
package com.caldetor.chess.search;

import com.teldador.chess.core.Board;
import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.ChessRules;

/**
 *
 * A dummy GameNode, which represent the beginning of a game.
 * 
 */
public final class BeginNode extends GameNode {
    
    /**
     * Source of the position reported before and after this node.
     */
    private ChessRules rules;
    
    BeginNode(ChessRules rules, int position) {
        super(position);
        this.rules = rules;
    }
    
    /**
     * Always returns <code>this</code>.
     */
    public GameNode firstGameNode() {
        return this;
    }
    /**
     * Always returns <code>0</code>.
     */
    @Override
    public int depth() {
        // Depth zero stops the loop in GameNode.getGameNodes, so this node is left out of that
        // array.
        return 0;
    }
    /**
     * Always returns <code>this</code>.
     */
    @Override
    public GameNode lastGameNode() {
        return this;
    }
    /**
     * Always returns <code>null</code>.
     */
    public GameNode previous() {
        // A null previous node ends the walk in SearchNode.toArray, which puts this node at index
        // zero.
        return null;
    }
    
    @Override
    public SearchNode search(MoveReconstruction reconstruction) {
        return reconstruction.search(this);
    }
    
    /**
     * Always returns <code>"BEGIN"</code>
     */
    @Override
    public String toString() {
        return "BEGIN";
    }
    
    @Override
    public ChessPosition getPosition() {
        return rules.getPosition();
    }
    
    @Override
    public ChessPosition getPositionAfterMove() {
        return rules.getPosition();
    }
    
    @Override
    public Board getBoard() {
        return getPositionAfterMove().getBoard();
    }
    
}
