/*
 * Manages the list of live boards of one tournament. getData returns a copy of the tournament's
 * boards, setData writes a list back, and newInstance builds a board from the nr and id text. The
 * constraint methods validate both texts, and mayAdd allows an add only once both are non-null. A
 * change to either text triggers update. After an add, both texts are cleared, the fields are
 * resynchronised and focus returns to the number field.
 */
package com.caldetor.livechess.core.ui.live;

import com.caldetor.common.ui.binding.annotations.Constraint;
import com.caldetor.common.ui.binding.annotations.Triggers;
import com.caldetor.common.ui.binding.list.ListController;
import com.caldetor.livechess.common.domain.DGTEBoardId;
import com.caldetor.livechess.core.live.DefaultLiveBoard;
import com.caldetor.livechess.core.live.DefaultLiveTournament;

import java.util.ArrayList;
import java.util.List;

public class LiveBoardListModel extends ListController<DefaultLiveBoard> {

    private DefaultLiveTournament tournament;
    private String nr;

    private String id;

    public LiveBoardListModel(DefaultLiveTournament tournament) {
        this.tournament = tournament;
        state();
    }

    @Override
    public List<? extends DefaultLiveBoard> getData() {
        // This is a copy, so changes to the returned list reach the tournament only through
        // setData.
        return new ArrayList<>(this.tournament.getLiveBoards());
    }

    @Override
    public void setData(List<? extends DefaultLiveBoard> games) {
        this.tournament.setLiveBoards((List<DefaultLiveBoard>) games);
    }

    @Override
    public DefaultLiveBoard newInstance() {
        // Relies on nr and id holding digit text; parseInt throws on null or non-numeric input.
        return this.tournament.newLiveGame(Integer.parseInt(nr), new DGTEBoardId(Integer.parseInt(id)));
    }

    public String getNr() {
        return nr;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Pushes the current nr and id into their fields, then refreshes the controller through
     * update.
     */
    public void state() {
        bindingPoint("nr").synchronize();
        bindingPoint("id").synchronize();
        update();
    }

    @Override
    public void addData() {
        super.addData();
        nr = null;
        id = null;
        state();
        bindingPoint("nr").focus();
    }

    @Constraint("nr")
    public String checkNr(String value) {
        if (value == null) {
            return null;
        }
        if (!value.matches("\\d+")) {
            return "Number must be a valid number";
        }
        try {
            if (Integer.parseInt(value) == 0) {
                return "Number must be greater than 0";
            }
        } catch (NumberFormatException e) {
            return "Number must be a valid number";
        }
        return null;
    }

    @Constraint("id")
    public String checkId(String value) {
        if (value == null) {
            return null;
        }
        if (!value.matches("\\d{1,6}")) {
            return "DGT-id must be a valid number";
        }
        if (Integer.parseInt(value) == 0) {
            return "DGT-id must be greater than 0";
        }
        return null;
    }

    @Triggers({"id", "nr"})
    public void update(String property) {
        update();
    }

    @Override
    public boolean mayAdd() {
        return id != null && nr != null;
    }

}
