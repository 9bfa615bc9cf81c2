package com.teldador.chess.swing.box;

import com.teldador.chess.core.Board;
import com.teldador.chess.core.Chess;
import com.teldador.chess.game.DefaultGameModel;
import com.teldador.chess.game.GameModel;
import com.teldador.chess.game.GameModelListener;
import com.teldador.chess.game.Move;
import com.teldador.chess.game.Ply;
import com.teldador.chess.notation.ASAN;
import com.caldetor.common.ui.box.Box;
import com.caldetor.common.ui.box.JoinedHorizontalBox;
import com.caldetor.common.ui.box.TextBox;
import com.caldetor.common.ui.box.model.DefaultBoxModel;
import com.caldetor.common.ui.box.panel.BoxPanel;

import java.awt.Color;

/**
 * A {@link DefaultBoxModel}-extension that builds {@link Box}es from an 
 * underlying {@link GameModel}.
 * THe main task of this model is to provide the proper {@link Box}-instances
 * and to track any {@link GameModel}-changes and fire any corresponding
 * {@link #fireBoxModelChange(int, int)}. 
 */
public class GameBoxModel extends DefaultBoxModel {

    /**
     * Box index 0 is the BEGIN entry and box index i shows ply i-1, so there is always one more
     * box than plies.
     */
    private GameModel model = new DefaultGameModel();
    
    
    /**
     * Creates a new GameBoxModel using an <b>empty</b> {@link GameModel}.
     */
    public GameBoxModel() {
        model = new DefaultGameModel();
        model.addGameModelListener(listener);
    }
    
    /**
     * Creates a new GameBoxModel using the given {@link GameModel}.
     * @param model the GameModel.
     */
    public GameBoxModel(GameModel model) {
        // Field initializers, including the listener below, run before this body, so the listener
        // already exists when it is attached here.
        setGameModel(model);
    }

    /**
     * Dispose any listeners set by this model.
     */
    public void dispose() {
        model.removeGameModelListener(listener);
    }
    
    
    /**
     * Set the model.
     * @param model the model.
     * @see #getGameModel()
     */
    public void setGameModel(GameModel model) {
        // Setting the same model again returns early, so the listener is never added twice and no
        // refresh fires.
        if(this.model == model) return;
        if(this.model != null) {
            this.model.removeGameModelListener(listener);
        }
        this.model = model;
        if(this.model != null) {
            this.model.addGameModelListener(listener);
            fireBoxModelChange(0, getSize());
        }
    }

    /**
     * Get the currently used model.
     * @return the model.
     * @see #setGameModel(GameModel)
     */
    public GameModel getGameModel() {
        return model;
    }
    
    private GameModelListener listener = new GameModelListener() {
        public void gameModelChanged(GameModel defaultGameModel) {
            fireBoxModelChange(0, getSize());
        }
        public void gameModelPlyChanged(GameModel gameModel, int ply) {
            // The range starts at the ply index. Because a ply's box sits one index later, the box
            // before it is refreshed too.
            fireBoxModelChange(ply, getSize());
        }                
    };

    public Box getBox(BoxPanel panel, int index) {
        if(index==0) {
            return new TextBox("BEGIN", panel.getFont(), Color.BLACK);            
        } else {
            Ply ply = model.getPly(index - 1);
            return createBox(panel, index, ply);
        }
    }
    
    /**
     * Create the {@link Box} to display at the given index.
     * @param panel the {@link BoxPanel} for which to create the {@link Box}.
     * @param index the index.
     * @param ply the {@link Ply} at the indexed position     
     * @return the {@link Box} to display.
     */
    public Box createBox(BoxPanel panel, int index, Ply ply) {
        Move move = ply.getMove();
        Board board = ply.getPosition().getBoard();
        // A ply without a move on the default board shows as BEGIN. Any other ply must carry a
        // move.
        if(move==null && board.equals(Chess.BOARD_DEFAULT)) {
            return new TextBox("BEGIN", panel.getFont(), Color.BLACK);            
        } else {
            boolean white = move.getPiece().isWhite();
            Box moveBox = new ChessBox(move.toString(board, ASAN.UNICODE), panel.getFont(), Color.BLACK, white);
            if(white) {
                // Integer division turns box indexes into move numbers: index 1 gives "1." and
                // index 3 gives "2.". Only white moves get a number.
                Box nrBox = new TextBox((1+index)/2+".", panel.getFont(), Color.GRAY);
                moveBox = new JoinedHorizontalBox(panel.getAdvanceX(), 1, nrBox, moveBox);
            }
            return moveBox;
        }
    }
    
    /** {@inheritDoc} */
    public int getSize() {
        return model.getPlyCount()+1;
    }
}
