/*
 * Backs the detail view of one live board. Getters and setters forward the tournament name,
 * number, id, players, round, result and the clock and battery flags to the DefaultLiveBoard, and
 * the action methods fire the board's events. update sets button visibility from the board's
 * current LiveGameState, shows the game fields only when a game is assigned, and resynchronises
 * the result. It runs on construction and after an edit is applied. The game is fetched from the
 * board on every call, so the game accessors return null, or do nothing, while no game is
 * assigned.
 */
package com.caldetor.livechess.core.ui.live;

import com.caldetor.common.ui.binding.annotations.Action;
import com.caldetor.common.ui.binding.model.BindingPoint;
import com.caldetor.common.ui.binding.model.ControllerBindingModel;
import com.caldetor.livechess.common.domain.EBoardId;
import com.caldetor.livechess.common.domain.Player;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.live.LiveBoard;
import com.caldetor.livechess.core.live.DefaultLiveBoard;
import com.caldetor.livechess.core.live.LiveGameState;
import com.caldetor.livechess.core.ui.game.GameModel;
import com.caldetor.livechess.core.ui.game.GamePanel;
import com.caldetor.livechess.core.ui.game.GameTable;
import com.caldetor.livechess.ui.UICommon;

import java.awt.Component;

public class LiveBoardModel extends ControllerBindingModel {

    private DefaultLiveBoard board;
    private Component reference;

    /**
     * Binding points are looked up by name during field initialisation, before the constructor
     * body runs, so update can use them from the constructor.
     */
    private BindingPoint enable = bindingPoint("enable");
    private BindingPoint disable = bindingPoint("disable");
    private BindingPoint cancel = bindingPoint("cancel");
    private BindingPoint complete = bindingPoint("complete");
    private BindingPoint start = bindingPoint("start");
    private BindingPoint finished = bindingPoint("finished");
    private BindingPoint result = bindingPoint("result");
    private BindingPoint playing = bindingPoint("playing");
    private BindingPoint white = bindingPoint("white");
    private BindingPoint black = bindingPoint("black");

    private BindingPoint edit = bindingPoint("edit");

    public LiveBoardModel(DefaultLiveBoard board, LiveManagerPanel reference) {
        this.board = board;
        this.result.setOptions(GameTable.RESULTS);
        this.reference = reference;

        update();
    }

    public String getResult() {
        com.caldetor.livechess.common.domain.Game game = board.getGame();
        if (game == null) {
            return null;
        }

        return game.getResult();
    }

    /**
     * Ignored when no game is assigned.
     */
    public void setResult(String result) {
        com.caldetor.livechess.common.domain.Game game = board.getGame();
        if (game == null) {
            return;
        }

        game.setResult(result);
    }

    public Player getWhite() {
        com.caldetor.livechess.common.domain.Game game = board.getGame();
        if (game == null) {
            return null;
        }

        return game.getWhite();
    }

    public Player getBlack() {
        com.caldetor.livechess.common.domain.Game game = board.getGame();
        if (game == null) {
            return null;
        }

        return game.getBlack();
    }

    /**
     * Returns the id's toString text, or null when the board has no id.
     */
    public String getId() {
        EBoardId id = board.getId();
        if (id == null) {
            return null;
        }
        return id.toString();
    }

    public Round getRound() {
        com.caldetor.livechess.common.domain.Game game = board.getGame();
        if (game == null) {
            return null;
        }

        return game.getRound();
    }

    public String getName() {
        return board.getTournament().getName();
    }

    public int getNr() {
        return board.getNr();
    }

    public boolean isCheckClock() {
        return this.board.isCheckClock();
    }

    /**
     * Both flags live on the board itself; this model keeps no copy.
     */
    public void setCheckClock(boolean checkClock) {
        this.board.setCheckClock(checkClock);
    }

    public boolean isIgnoreBattery() {
        return this.board.isIgnoreBattery();
    }

    public void setIgnoreBattery(boolean ignoreBattery) {
        this.board.setIgnoreBattery(ignoreBattery);
    }

    /**
     * Each action method simply forwards to the board event of the matching name.
     */
    @Action("enable")
    public void enable(){
        this.board.enableEvent();
    }

    @Action("disable")
    public void disable(){
        this.board.disableEvent();
    }

    @Action("cancel")
    public void cancel(){
        this.board.cancelEvent();
    }

    @Action("complete")
    public void complete(){
        this.board.completeEvent();
    }

    @Action("start")
    public void start() {
        // Confirmation is asked only when the board already has moves; declining leaves the board
        // unchanged.
        if (!this.board.isPlayed() || UICommon.confirm(null, "Delete existing moves", "This game has moves. Starting will erase them.")) {
            this.board.startEvent();
        }
    }

    @Action("edit")
    public void edit() {
        com.caldetor.livechess.common.domain.Game game = board.getGame();
        if (game == null) {
            return;
        }

        GameModel model = new GameModel(game);
        // The popup is anchored at the manager panel. Changes are applied, and update run, only
        // when the popup returns true.
        if (GamePanel.popup("Edit game", model, reference)) {
            model.apply();
            update();
        }
    }

    @Action("finished")
    public void finished(){
        this.board.finishedEvent();
    }

    @Action("playing")
    public void playing(){
        this.board.playingEvent();
    }

    /**
     * Each button's visibility mirrors the matching may check on the current state; for example,
     * start is visible only while mayStart is true. White, black, result and edit are shown
     * whenever a game is assigned, but result and edit can be used only when mayEditResult allows.
     * The final synchronize rereads getResult into the combo box.
     */
    void update(){
        LiveGameState state = this.board.getState();
        enable.setVisible(state.mayEnable());
        disable.setVisible(state.mayDisable());
        cancel.setVisible(state.mayCancel());
        complete.setVisible(state.mayComplete());
        start.setVisible(state.mayStart());
        finished.setVisible(state.mayFinish());
        playing.setVisible(state.mayPlay());
        boolean show = this.board.getGame() != null;
        white.setVisible(show);
        black.setVisible(show);
        result.setVisible(show);
        edit.setVisible(show);
        result.setEditable(state.mayEditResult());
        edit.setEnabled(state.mayEditResult());
        result.synchronize();
    }

    public LiveBoard getLiveBoard() {
        return this.board;
    }
}
