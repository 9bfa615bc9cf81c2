package com.teldador.chess.swing.box;

import com.teldador.chess.core.Board;
import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.GameModel;
import com.teldador.chess.game.Move;
import com.teldador.chess.game.Ply;
import com.teldador.chess.swing.ChessBoard;
import com.teldador.chess.swing.model.ChessBoardController;
import com.teldador.chess.swing.model.DefaultChessBoardModel;
import com.teldador.chess.swing.model.EditBoardController;
import com.caldetor.common.ui.box.model.DefaultBoxModel;
import com.caldetor.common.ui.box.panel.BoxPanel;
import com.caldetor.common.ui.box.panel.BoxPanelChangeListener;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * Distributes events between a {@link BoxPanel} and a {@link ChessBoard}.
 */
public class GameController {
    
    private ChessBoard board;
    private BoxPanel panel;
    private ChessBoardController controller;
    private GameBoxModel boxmodel;
    /**
     * Selected box index: 0 is the begin position, and n is the position after ply n-1.
     */
    private int current = 0;
    private boolean enabled = true;
    
    /**
     * Creates a new GameController instance.
     * @param board the {@link ChessBoard} to use.
     * @param movelist the {@link BoxPanel} to use.
     * @param boxModel the {@link GameBoxModel} to use.
     */
    public GameController(ChessBoard board, BoxPanel movelist, GameBoxModel boxModel) {            
        this.board = board;
        this.panel = movelist;
        this.boxmodel = boxModel;
        // The controller must exist before init(), which registers it with the board and takes its
        // board model.
        this.controller = createController();
        this.boxmodel = boxModel;            
        init();
        // Starts on the begin position so the board matches the selection at index 0.
        show(0);
    }
    
    /**
     * Internal helper method.
     * @return  the {@link ChessBoardController} to use.
     */
    protected ChessBoardController createController() {
        return new EditBoardController() {        
            public void onMove(Move move) {
                if(isEnabled()) {
                    // The move is stored at the selected index. Selection then moves to that
                    // move's box, which fires focusChange and redraws the board through show().
                    boxmodel.getGameModel().setMove(current, move);
                    panel.setCurrentSelectedIndex(current+1);
                }
            }                
        };
    }
    
    private void init() {
        board.addJChessBoardListener(controller);
        board.setChessBoardModel(controller.getChessBoardModel());
        panel.setBoxModel(boxmodel);  
        panel.addBoxPanelChangeListener(listener);
        
        InputMap inputMap = panel.getInputMap();
        inputMap.put(KeyStroke.getKeyStroke("DELETE"), "delete");
        inputMap.put(KeyStroke.getKeyStroke("BACK_SPACE"), "backspace");

        ActionMap actionMap = panel.getActionMap();        
        actionMap.put("delete", new AbstractAction() {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) {
                if(isEnabled()) {
                    // Delete passes the index after the selected one; backspace passes the
                    // selected index itself.
                    boxmodel.getGameModel().deleteMove(current+1);
                }
            }
        });
        actionMap.put("backspace", new AbstractAction() {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) {
                // At the begin position backspace does nothing, whether enabled or not.
                if(current==0) return;
                if(isEnabled()) {
                    boxmodel.getGameModel().deleteMove(current);
                }
            }
        });        
    }
    
    /**
     * Dispose any set listeners by this GameController.
     */
    public void dispose() {
        board.removeJChessBoardListener(controller);
        // Fresh empty models replace this game's models so the board and panel stop showing it
        // after disposal.
        board.setChessBoardModel(new DefaultChessBoardModel());
        panel.setBoxModel(new DefaultBoxModel());
        panel.removeBoxPanelChangeListener(listener);
    }
    
    private BoxPanelChangeListener listener = new BoxPanelChangeListener() {
        public void focusChange(BoxPanel boxPanel, int old, int current) {
            show(current);
        }
    };
    
    private void show(int current) {
        this.current = current;
        
        Move move = null;
        ChessPosition position;
        Board board;
        
        GameModel game = boxmodel.getGameModel();

        if(current==0) {
            position = game.getBeginPosition();
            board = position.getBoard();
        } else {
            Ply ply = game.getPly(current-1);
            board = ply.getPosition().getBoard();
			move = ply.getMove();
            // Board and move come from the ply, and the position comes from the game model, both
            // at index current-1.
            position = game.getPosition(current-1);
        }
        
        controller.setBoard(board, move, position);
    }
    
    /**
     * Get the current position.
     * This is the index in the {@link GameModel}.
     * @return the index.
     */
    public int getCurrent() {
        return current;
    }
    
    /**
     * Enable or disable this GameController. All views are active -- just
     * interaction is blocked.
     * @param enabled iff true.
     * @see #isEnabled()
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Forwarded so that input on the board is blocked as well. The flag also gates onMove and
        // both key actions.
        controller.setEnabled(enabled);
    }
    
    /**
     * Get the enabled flag.
     * @return  the flag.
     * @see #setEnabled(boolean)
     */
    public boolean isEnabled() {
        return enabled;
    }
}
