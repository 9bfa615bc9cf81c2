/*
 * Marks a node that MoveReconstruction builds while it tries two-ply sequences. Returning true
 * from isSpeculation also raises the speculation counter in the PositionNode constructor. When no
 * move is found from this node, its search falls back to an earlier node.
 */
package com.caldetor.chess.search;

import com.teldador.chess.game.Move;

/**
 *
 * A PositionNode class that represents a speculation.
 * 
 */
class SpeculatedPositionNode extends PositionNode {
    
    SpeculatedPositionNode(int position, GameNode previous, Move move) {
        super(position, previous, move);
    }
    
    @Override
    public boolean isSpeculation() {
        return true;
    }
    
    @Override
    public SearchNode search(MoveReconstruction reconstruction) {
        // First looks for a move made from this node itself.
        SearchNode retv = super.search(reconstruction);
        if(retv != null) return retv;
        
        // Walks back over speculative ancestors and searches from the nearest one that is not
        // speculative.
        SearchNode base = previous();
        while(base.isSpeculation())
            base = base.previous();
        
        return base.search(reconstruction);
    }
    
    public SearchNode newsearch(MoveReconstruction reconstruction) {
        SearchNode base = this;
        
        // Each step back tries a search from the ancestor. The walk stops at a confirmed or
        // non-speculative node.
        while(!base.isConfirmed() && base.isSpeculation()) {
            base = base.previous();
            
            SearchNode retv = reconstruction.search((GameNode)base);
            if(retv != null) return retv;
        }
        
        return base.search(reconstruction);
    }
}
