package com.caldetor.chess.search;

import com.teldador.chess.core.Board;
import com.teldador.chess.game.ChessRules;
import com.teldador.chess.game.Move;

/**
 * 
 * An interface for a class that searches for the moves that creates a board
 * position.
 * 
 */
public abstract class SearchNode {
    
    /**
     * A SearchNode representing the null value.
     */
    public final static SearchNode NULL = new UnknownNode();
    
    /**
     * The number of instances created so far.
     */
    private static long counter;
    
    /**
     * The initializer runs before every constructor. NULL is built during class initialization,
     * before any other node, so it gets id 0.
     */
    private long id;
    private int position;
    {
        id = counter++;
    }
    
    /**
     * Create a SearchNode instance.
     * 
     * @param position
     */
    SearchNode(int position) {
        this.position = position;
    }
    
    /**
     * Returns the number of instances of this class created so far.
     */
    public static final long getCounter() {
        return counter;
    }
    
    /**
     * Returns an id for this node, which is the number of instances of this
     * class created before this one.
     */
    public final long id() {
        return id;
    }
    
    /**
     * Returns the position given when this node was created.
     * 
     */
    public final int position() {
        return position;
    }
    
    /**
     * Returns <code>true</code> if this node has been confirmed.
     */
    public boolean isConfirmed() {
        return false;
    }
    
    /**
     * Returns the previous move in the reverse search for the move.
     */
    public abstract SearchNode previous();
    
    /**
     * Returns the current board state <i>after</i> the move was made.
     */
    public abstract Board getBoard();
    
    /**
     * Returns the number of moves since the beginning of the game or the start
     * of whatever universe was being studied.
     */
    public abstract int depth();
    
    /**
     * Returns the GameNode instance representing the first move of the
     * universe.
     */
    public abstract GameNode firstGameNode();
    
    /**
     * Returns the last GameNode in this universe, which can be <code>this
     * </code>.
     */
    public abstract GameNode lastGameNode();
    
    /**
     * Uses the move reconstruction instance passed to find a move made from
     * this node.
     * 
     * @param reconstruction
     *            the move reconstruction instance
     * @return a search node representing the move found, or null
     */
    public abstract SearchNode search(MoveReconstruction reconstruction);
    
    /**
     * Returns the board before the move was made.
     */
    public Board getBoardBeforeMove() {
        // A node without a move has the same board before and after.
        return getBoard();
    }
    
    /**
     * Returns the move made in this search instance.
     */
    public Move getMove() {
        return null;
    }
    
    /**
     * Returns an array of all SearchNode instances by depth for this solution.
     */
    public SearchNode[] toArray() {
        // Each node lands at the index equal to its depth, so the chain is expected to drop by one
        // per step down to depth 0. For example, a depth-2 chain yields begin, first node, this.
        SearchNode[] array = new SearchNode[depth() + 1];
        
        for(SearchNode ptr = this; ptr != null; ptr = ptr.previous())
            array[ptr.depth()] = ptr;
        
        return array;
    }
    
    /**
     * A default implementation returns <code>false</code>.
     * 
     * @return <code>true</code> if this interface instance represents a move
     * speculatively tried.
     */
    public boolean isSpeculation() {
        return false;
    }
    
    /**
     * Returns the search node at the depth indicated, if any, null if no such
     * node exists, this itself if it has the given depth.
     */
    public SearchNode depth(int depth) {
        // After the range check, the walk relies on every depth from depth() down to the requested
        // one being present in the chain.
        if(depth > depth())
            return null;
        if(depth < 0)
            return null;
        
        SearchNode retv;
        for(retv = this; retv.depth() != depth; retv = retv.previous())
            ;
        
        return retv;
    }
    
    /**
     * Returns a GameNode instance to represent the state of the game before any
     * moves were made, logically the starting position of the game.
     * 
     * @see BeginNode
     */
    public static SearchNode begin(ChessRules rules, int position) {
        // The returned node has depth 0 and no previous node.
        return new BeginNode(rules, position);
    }
    
} // SearchNode
