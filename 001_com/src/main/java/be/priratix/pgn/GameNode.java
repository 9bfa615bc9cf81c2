/*
 * Holds a game as a tree of positions: each node stores the position after its move, and its
 * children are the candidate next moves, the first being the main line and the rest variations.
 * addMove parses SAN against this node's position and links the new child back to this parent, so
 * the tree grows from the root downward. output walks the main line and recurses into each
 * variation, sending move numbers, moves and comments to a PGNVisitor. Comments live in two lists:
 * those printed right after the node's move, and "last" comments handed back to the caller to
 * print after a closing variation.
 */
package be.priratix.pgn;

import be.priratix.FEN;
import be.priratix.GamePosition;
import be.priratix.Position;
import be.priratix.SAN;
import be.priratix.move.Move;
import be.priratix.move.NullMove;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GameNode {

    private GamePosition board;
    private String san;
    private String annotation;
    private Move move;
    private List<GameNode> moves;
    private GameNode parentNode;
    private List<Comment> comments;
    /**
     * Comments that belong after a variation ending at this node; outputMove returns them instead
     * of printing them.
     */
    private List<Comment> lastComments;

    public GameNode(GamePosition board) {
        this.board = board;
        moves = new LinkedList<>();
        comments = new LinkedList<>();
        lastComments = new LinkedList<>();
    }

    private GameNode(GamePosition position, String san, String annotation, GameNode parent) {
        this(position);
        this.annotation = annotation;
        this.parentNode = parent;
        // "--" denotes a null move: the side to move passes, the position changes through
        // NullMove, and move stays null.
        if ("--".equals(san)) {
            board = board.apply(new NullMove(position.getColorToPlay().isWhite()));
            move = null;
            this.san = san;
        } else {
            this.move = SAN.parse(position.getBoard(), position, san).getMove();
            if (this.move == null) {
                throw new IllegalArgumentException(String.format("No move found for '%s' on '%s'", san, FEN.toString(position)));
            }
            this.san = san;
            this.board = position.apply(move);
        }
    }

    public Position getBoard() {
        return board;
    }

    public Move getMove() {
        return move;
    }

    public String getSAN() {
        return san;
    }

    public List<GameNode> getNodes() {
        return moves;
    }

    public GameNode parent() {
        return this.parentNode;
    }

    public GameNode addMove(String text, String annotation) {
        GameNode retv = new GameNode(board, text, annotation, this);
        moves.add(retv);
        return retv;
    }

    public void addComment(Comment text) {
        comments.add(text);
    }

    public void addLastComment(Comment text) {
        lastComments.add(text);
    }

    public List<Comment> output(PGNVisitor visitor) {
        List<Comment> comment = new LinkedList<>();

        GameNode me = this;
        // Follows the first-child chain in a loop rather than recursing, so only variations add
        // stack depth. It returns the trailing comments of the last main-line move reached, or an
        // empty list if this node has no children.
        while (me.moves.size() != 0) {
            GamePosition rules = me.board;
            // output first move
            if (rules.getMoveNr() != null) {
                visitor.movenr(rules.getMoveNr(), rules.getColorToPlay().isWhite());
            }
            Iterator<GameNode> i = me.moves.iterator();
            GameNode first = i.next();
            comment = first.outputMove(visitor);
            while (i.hasNext()) {
                PGNVisitor v = visitor;
                // A true answer means the visitor wants this variation skipped, so the variation
                // is fed to a no-op visitor instead.
                if (visitor.beginVariation()) {
                    v = new DefaultPGNVisitor();
                }

                rules = me.board;
                if (rules.getMoveNr() != null) {
                    v.movenr(rules.getMoveNr(), rules.getColorToPlay().isWhite());
                }
                GameNode move = i.next();
                List<Comment> c1 = move.outputMove(v);
                List<Comment> c2 = move.output(v);

                v.endVariation();

                // The variation's trailing comments are emitted only after its endVariation.
                me.outputComment(v, c1);
                me.outputComment(v, c2);
            }
            me = first;
        }
        return comment;
    }

    private void outputComment(PGNVisitor visitor, List<Comment> comments) {
        for (Comment comment : comments) {
            visitor.comment(comment);
        }
    }

    private List<Comment> outputMove(PGNVisitor visitor) {
        visitor.move(san, annotation);
        for (Comment comment : comments) {
            visitor.comment(comment);
        }
        return lastComments;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<Comment> getLastComments() {
        return lastComments;
    }
}
