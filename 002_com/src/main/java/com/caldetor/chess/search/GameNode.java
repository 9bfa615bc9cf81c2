package com.caldetor.chess.search;

import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.Move;
import com.teldador.chess.game.TimedPly;

/**
 *
 * A search node that represents a known state of the game.
 * 
 */
public abstract class GameNode extends SearchNode implements TimedPly {
    
    /**
     * Null until setTime is called.
     */
    private Integer time;
    
    GameNode(int position) {
        super(position);
    }

    /**
     * Looks up the vital stats of the position <i>after</i> the move was made,
     * such as the side to move next and the castling and enpassant rights.
     */
    public abstract ChessPosition	getPositionAfterMove();
    
    /**
     * 
     * @param move 
     * @return a search node, that represents the move, confirmed to be on this
     * line exactly as specified.
     */
    public SearchNode confirm(Move move) {
        return new ConfirmedPositionNode(this, move);
    }
    
    
    /**
     * Sets the time at which the move was made (in seconds).
     */
    public void setTime(Integer seconds) {
        time = seconds;
    }
    
    public Integer getTime() {
        return time;
    }
    
    /**
     * Returns an array of GameNode instances beginning with the first GameNode
     * in this game, and ending with (and including) this node.
     */
    public GameNode[] getGameNodes() {
        // Holds depth() entries because the depth-0 node is left out, so a node of depth d goes to
        // index d - 1. For example, depth 3 fills indices 0 to 2.
        GameNode[] retv = new GameNode[depth()];
        
        for(GameNode ptr = this; ptr.depth() > 0; ptr = ptr.previous())
            retv[ptr.depth() - 1] = ptr;
        
        return retv;
    }
    
    @Override
    public abstract GameNode previous();    
    
    @Override
    public int hashCode() {
        // Uses only the position after the move, which equals also requires to match, so equal
        // nodes share a hash.
        return getPositionAfterMove().hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if(obj == this) return true;
        if(obj instanceof GameNode) {
            GameNode he = (GameNode)obj;
            
            if(depth() != he.depth()) return false;
            if(!he.getPositionAfterMove().equals(getPositionAfterMove()))
                return false;
            
            GameNode me = this;
            // Moves are compared back along both chains only until they reach the same node. Equal
            // depths make both pointers step in line; moves before the shared node are not
            // compared.
            do {
                if(!me.getMove().equals(he.getMove()))
                    return false;
                me = me.previous(); he = he.previous();
            } while(me != he);
            
            return true;
        }
        
        return false;
    }
    
    
}
