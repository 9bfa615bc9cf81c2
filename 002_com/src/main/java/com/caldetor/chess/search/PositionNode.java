package com.caldetor.chess.search;

import com.teldador.chess.core.Board;
import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.Move;
import com.teldador.chess.notation.SAN;

/**
 * 
 * A PositionNode instance represents a position after a move was made.
 * 
 */

public class PositionNode extends GameNode {

    /**
     * Counts across all instances and is never reset.
     */
    private static int counter, scounter;

    private ChessPosition position;
    private GameNode previous, game;
    private int depth;
    private Move move;

    /**
     * Create a PositionNode instance.
     * 
     * @param position
     * @param previous
     * @param move
     */
    PositionNode(int position, GameNode previous, Move move) {
        super(position);
        // The move is applied to the previous node's position after its move, so it must fit that
        // position.
        this.position = previous.getPositionAfterMove().apply(move);
        this.previous = previous;
        // Every node in a chain shares the first node of its predecessor; from a begin node, that
        // is the begin node itself.
        this.game = previous.firstGameNode();
        // The begin node has depth 0, so the first move has depth 1.
        this.depth = previous.depth() + 1;
        this.move = move;

        counter++;
        // isSpeculation is called during construction, so an override must not rely on fields set
        // by a subclass constructor.
        if (isSpeculation()) {
            scounter++;
        }
    }

    /**
     * Returns the number of PositionNode instances created so far.
     */
    public static int getPositionNodeCounter() {
        return counter;
    }

    /**
     * Returns the number of speculative PositionNode instances created so far.
     * 
     * @see #isSpeculation()
     */
    public static int getSpeculationNodeCounter() {
        return scounter;
    }

    @Override
    public final Board getBoardBeforeMove() {
        return previous.getBoard();
    }

    @Override
    public ChessPosition getPosition() {
        return previous.getPositionAfterMove();
    }

    @Override
    public ChessPosition getPositionAfterMove() {
        return position;
    }

    @Override
    public Board getBoard() {
        return position.getBoard();
    }

    @Override
    public Move getMove() {
        return move;
    }

    @Override
    public GameNode previous() {
        return previous;
    }

    @Override
    public int depth() {
        return depth;
    }

    @Override
    public GameNode firstGameNode() {
        return game;
    }

    @Override
    public GameNode lastGameNode() {
        return this;
    }

    /**
     * Uses the move reconstruction instance passed to find a move made from
     * this node.
     * 
     * @param reconstruction
     *            the move reconstruction instance
     * @return a search node representing the move found, or null
     */
    public SearchNode search(MoveReconstruction reconstruction) {
        return reconstruction.search(this);
    }

    @Override
    public String toString() {
        if (lastGameNode() == this) {
            // Depths 1 and 2 give move number 1, and depth 3 gives 2. White moves get ". " and
            // black moves get "... ".
            int nr = (depth() - 1) / 2 + 1;
            StringBuilder sb = new StringBuilder();
            sb.append(nr);
            if (move.getPiece().isWhite()) {
                sb.append(". ");
            } else {
                sb.append("... ");
            }
            // The move is rendered against the board before it was made.
            sb.append(move.toString(previous.getBoard(), SAN.UNICODE));
            return sb.toString();
        }

        return move.toString(previous.getBoard(), SAN.UNICODE);

    }

}
