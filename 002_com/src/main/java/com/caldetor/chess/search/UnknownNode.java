package com.caldetor.chess.search;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Chess;

/**
 *
 * A dummy SearchNode, which represents a break <i>before</i> the depth of this
 * node, holding a board that no known move sequence leads to.
 * 
 */
final class UnknownNode extends SearchNode {
    
    private SearchNode previous;
    private GameNode last, game;
    private int depth;
    private Board board;
    
    /**
     * Create an UnknownNode.
     * 
     * @param reconstruction
     *            the move reconstruction instance
     * @param previous
     *            the last <i>known</i> good node
     */
    UnknownNode(MoveReconstruction reconstruction, SearchNode previous) {
        // Position and board are taken from the reconstruction's current target, so this must be
        // built after reconstruct has set them.
        super(reconstruction.position());
        board = reconstruction.board();
        this.previous = previous;
        // Depth is one beyond the last known node, and last and game are inherited so later
        // searches resume from the last known move.
        this.depth = previous.depth() + 1;
        this.last = previous.lastGameNode();
        this.game = previous.firstGameNode();
    }
    
    /**
     * Create an UnknownNode without a previous node.
     */
    UnknownNode(MoveReconstruction reconstruction) {
        // previous, last and game stay null, so depth is 0 and search always returns null.
        super(reconstruction.position());
        board = reconstruction.board();
    }
    
    /**
     * Used for NULL: position 0 and a clear board, with no links.
     */
    public UnknownNode() {
        super(0);
        board = Chess.BOARD_CLEAR;
    }
    
    @Override
    public GameNode firstGameNode() {
        return game;
    }
    
    @Override
    public int depth() {
        return depth;
    }
    
    @Override
    public GameNode lastGameNode() {
        return last;
    }
    
    @Override
    public SearchNode previous() {
        return previous;
    }
    
    @Override
    public SearchNode search(MoveReconstruction reconstruction) {
        if(last == null) return null;
        
        if(last.getBoardBeforeMove().equals(reconstruction.board())) {
            /* the board is the one before the last known move, so an
             * unconfirmed last move is taken back.
             */
            if(!last.isConfirmed())
                return last.previous();
        }
        
        // First try to continue from the last known move.
        SearchNode retv = last.search(reconstruction);
        if(retv != null) return retv;
        
        if(!last.isConfirmed()) {
            /* search for a position in the chain one before the 'end' of the
             * universe.
             */
            SearchNode prev = last.previous();
            if(prev != null) {
                retv = prev.search(reconstruction);
                if(retv != null) {
                    
                    // A result one node back is kept only when its delta against the target board
                    // is zero.
                    long delta = reconstruction.board().delta(retv.getBoard());
                    if(delta == 0)
                        return retv;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Returns a string representation of the position.
     */
    @Override
    public String toString() {
        return getBoard().toString();
    }
    
    @Override
    public Board getBoard() {
        return board;
    }
    
}
