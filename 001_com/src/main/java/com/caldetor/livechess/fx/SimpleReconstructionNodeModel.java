/*
 * Turns a ReconstructionNode and a list of highlighted squares into the board shapes shown by the
 * chess-board model. Any change to either property rebuilds the whole shape list in updateShapes.
 * With a move, figurines are placed from the position before the move, driven through the move by
 * a BoardUpdate visitor, and an arrow is added. Without a move, the node's board is drawn and each
 * square that differs from the position before is marked. Highlighted squares are marked in both
 * cases, and even when no node is set.
 */
package com.caldetor.livechess.fx;

import be.priratix.Board;
import be.priratix.BoardUpdate;
import be.priratix.Square;
import be.priratix.move.CastlingMove;
import be.priratix.move.Move;
import be.priratix.piece.Piece;
import be.priratix.ui.javafx.AbstractChessBoardModel;
import be.priratix.ui.javafx.BoardShapeControl;
import be.priratix.ui.javafx.FigurineControl;
import be.priratix.ui.javafx.MarkupControl;

import com.caldetor.dgt.reconstruction.ReconstructionNode;

import java.util.LinkedList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;

public class SimpleReconstructionNodeModel extends AbstractChessBoardModel {
    
    private ObjectProperty<ReconstructionNode> gameNodeProperty = new SimpleObjectProperty<>();
    
    private ListProperty<Square> highlightProperty = new SimpleListProperty<>(FXCollections.<Square>observableArrayList());
    
    public ObjectProperty<ReconstructionNode> gameNodeProperty() {
        return gameNodeProperty;
    }
    
    public ReconstructionNode getReconstructionNode() {
        return gameNodeProperty().get();
    }
    
    public void setReconstructionNode(ReconstructionNode node) {
        gameNodeProperty().set(node);
    }
    
    public ListProperty<Square> highlightProperty() {
        return highlightProperty;
    }

    public List<Square> getHighlight() {
        return highlightProperty().get();
    }

    /**
     * Replaces the contents of the held list, not the list itself, so the listener added in the
     * constructor stays attached.
     */
    public void setHighlight(List<Square> list) {
        highlightProperty.setAll(list);
    }

    public SimpleReconstructionNodeModel() {
        gameNodeProperty.addListener(l -> updateShapes());
        // The cast picks InvalidationListener, since a one-argument lambda would also fit
        // ListChangeListener. updateShapes reads both values, which revalidates them so that the
        // next change fires again.
        highlightProperty.addListener((InvalidationListener)l -> updateShapes());
    }
    
    private void updateShapes() {
        List<BoardShapeControl> controls = new LinkedList<>();
        ReconstructionNode node = getReconstructionNode();
        if (node != null) {
            Move move = node.getMove();
            Board board;
            // Without a move, the node's own board is drawn; with one, drawing starts from the
            // board before it, so the visitor below can act out the move.
            if (move == null) {
                board = node.getBoard();
            } else {
                board = node.getBoardBefore();
            }
            // Indexed by square ordinal, this array lets the visitor callbacks find the figurine
            // on a given square; empty squares stay null.
            FigurineControl[] arr = new FigurineControl[64];
            for (Square square : Square.ALL) {
                Piece piece = board.getPiece(square);
                if (piece != null) {
                    FigurineControl figurine = new FigurineControl(square, piece);
                    figurine.setMoment(1);
                    controls.add(figurine);
                    arr[square.ordinal()] = figurine;
                }
            }
            if (move != null) {
                // Replays the move as BoardUpdate callbacks. set reuses the figurine on the square
                // or adds a new one, move sends the figurine at the origin to the target, clear
                // dissolves it, and the whole-board set is ignored.
                move.visit(new BoardUpdate() {
                    
                    @Override
                    public void set(Board board) {
                    }
                    
                    @Override
                    public void set(Square square, Piece piece) {
                        FigurineControl c = arr[square.ordinal()];
                        if (c == null) {
                            // A piece that appears on an empty square gets a new figurine with no
                            // starting square, registered in both the array and the shape list.
                            c = arr[square.ordinal()] = new FigurineControl(null, piece);
                            controls.add(c);
                        }
                        c.appear(square, piece);
                    }
                    
                    @Override
                    public void move(Square from, Square to, Piece piece) {
                        FigurineControl c = arr[from.ordinal()];
                        if (c != null) {
                            c.appear(to, piece);
                        }
                    }
                    
                    @Override
                    public void clear(Square square) {
                        FigurineControl c = arr[square.ordinal()];
                        if (c != null) {
                            c.dissolve(square);
                        }
                    }

                    @Override
                    public void capture(Square from, Square to, Piece piece) {
                        // A capture dissolves the figurine on the target square, then moves the
                        // capturing piece onto it.
                        clear(to);
                        move(from, to, piece);
                    }
                    
                });

                Square from = move.getFrom();
                Square to = move.getTo();
                // For castling, the arrow normally joins the king's squares. When they are fewer
                // than two files apart, for example f1 to g1, the rook's squares are used instead.
                if (move.isCastle()) {
                    if (Math.abs(from.file() - to.file()) < 2) {
                        CastlingMove cmove = (CastlingMove)move;
                        from = cmove.getRookFrom();
                        to = cmove.getRookTo();
                    }
                }
                MarkupControl arrow = new MarkupControl("arrow", from, to);
                arrow.setMoment(1.0);
                controls.add(arrow);
            } else {
                // Each square whose piece differs between the node's board and the board before it
                // gets a square markup.
                Board before = node.getBoardBefore();
                for (Square square : Square.ALL) {
                    if (board.getPiece(square) != before.getPiece(square)) {
                        MarkupControl markup = new MarkupControl("square", square, square);
                        markup.setMoment(1.0);  
                        controls.add(markup);
                    }
                }
            }
        }
        // Highlights are added whatever the node state, so they still show when no node is set.
        for (Square square : highlightProperty) {
            MarkupControl markup = new MarkupControl("square", square, square);
            markup.setMoment(1.0);
            controls.add(markup);
        }
        // The shape list is replaced in one call, so observers of shapesProperty see a single
        // change.
        shapesProperty.setAll(controls);
    }

}
