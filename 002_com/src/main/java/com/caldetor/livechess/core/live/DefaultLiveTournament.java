/*
 * Keeps the live boards of one tournament and persists them through the "live" config module,
 * keyed by the tournament UUID. Each addition or removal is passed on to the DefaultLiveManager
 * and to LiveBoardListener subscribers. load must run first: it reads the stored state or starts
 * empty, then init binds every stored board to this tournament and registers it. The board list
 * stays sorted by board number so add and remove can use binary search. Changes set a dirty flag
 * that queues one autosave, and autoSave writes the whole object.
 */
package com.caldetor.livechess.core.live;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.caldetor.livechess.common.autosave.DefaultAutoSaveManager;
import com.caldetor.livechess.common.config.ConfigService;
import com.caldetor.livechess.common.domain.DGTEBoardId;
import com.caldetor.livechess.common.domain.EBoardId;
import com.caldetor.livechess.common.domain.Game;
import com.caldetor.livechess.common.domain.Round;
import com.caldetor.livechess.common.domain.Tournament;
import com.caldetor.livechess.common.live.LiveBoard;
import com.caldetor.livechess.common.live.LiveBoardListener;
import com.caldetor.util.autosave.AutosaveInstance;
import com.caldetor.util.eventbus.EventBus;
import com.caldetor.util.eventbus.Publisher;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultLiveTournament implements AutosaveInstance {
    private static ConfigService.Module module;
    static {
        module = ConfigService.current().getModule("live");
    }
    private static Publisher<LiveBoardListener> publisher;
    static {
        publisher = EventBus.DEFAULT.getPublisher(LiveBoardListener.class);
    }
    private Tournament tournament;
    private UUID uuid;
    /**
     * Kept sorted by LiveGameSorter (board number); the copy-on-write list lets the unlocked loops
     * iterate while add and remove, which hold its lock, modify it.
     */
    private List<DefaultLiveBoard> liveGames = new CopyOnWriteArrayList<>();
    /**
     * True while a save is pending; requestSave and autoSave use it so only one autosave is queued
     * per burst of changes.
     */
    private boolean dirty;
    private DefaultLiveManager manager;

    public static DefaultLiveTournament load(Tournament t, DefaultLiveManager manager) throws IOException {
        DefaultLiveTournament retv = module.load(t.getUuid().toString(), DefaultLiveTournament.class);
        if (retv == null)
            retv = new DefaultLiveTournament();
        retv.init(t, manager);
        return retv;
    }

    private DefaultLiveTournament() {
    }

    /**
     * Boards here come from the stored state; each is bound back to this tournament, registered
     * with the manager and announced as added.
     */
    private void init(Tournament tournament, DefaultLiveManager manager) {
        this.tournament = tournament;
        this.uuid = tournament.getUuid();
        this.manager = manager;
        for (DefaultLiveBoard b : liveGames) {
            b.init(this);
            manager.add(b);
            publisher.object(b).liveBoardAdded(b);
        }
    }

    /**
     * Places the board by number: with boards 1 and 3, binarySearch gives -2 for board 2, which is
     * inserted at index 1. A board with a taken number and the same id is refused with false; a
     * different id replaces the old board, which is removed and announced. Saving, registering and
     * publishing happen after the lock is released.
     */
    public boolean add(DefaultLiveBoard game) {
        synchronized (liveGames) {
            int index = Collections.binarySearch(liveGames, game, LiveGameSorter.DEFAULT);
            if (index < 0)
                liveGames.add(-index - 1, game);
            else {
                if (liveGames.get(index).getId().equals(game.getId()))
                    return false;
                DefaultLiveBoard ogame = liveGames.set(index, game);
                delete(ogame);
            }
        }
        requestSave();
        manager.add(game);
        publisher.object(game).liveBoardAdded(game);
        return true;
    }

    /**
     * Removes every board from the manager and listeners, clears dirty so a queued autosave writes
     * nothing, and destroys the stored state.
     */
    public void delete() {
        for (DefaultLiveBoard b : liveGames)
            delete(b);
        dirty = false;
        module.destroy(uuid.toString());
    }

    private void delete(DefaultLiveBoard board) {
        board.remove();
        manager.remove(board);
        publisher.object(board).liveBoardRemoved(board);
    }

    /**
     * Succeeds only when this exact instance sits at its number's position; an equal but different
     * object returns false.
     */
    public boolean remove(DefaultLiveBoard game) {
        synchronized (liveGames) {
            int index = Collections.binarySearch(liveGames, game, LiveGameSorter.DEFAULT);
            if (index < 0 || liveGames.get(index) != game)
                return false;
            liveGames.remove(index);
        }
        delete(game);
        requestSave();
        return true;
    }

    public LiveBoard getLiveGame(EBoardId id) {
        for (DefaultLiveBoard game : liveGames) {
            if (game.getId().equals(id))
                return game;
        }
        return null;
    }

    /**
     * Only the clean-to-dirty transition queues a save, so repeated calls before the autosave runs
     * schedule it once.
     */
    void requestSave() {
        boolean old = dirty;
        dirty = true;
        if (!old)
            DefaultAutoSaveManager.getCurrent().save(this);
    }

    /**
     * dirty is cleared before writing so that a change made during the save queues another one; if
     * save throws, the flag is restored so the change is not lost.
     */
    public void autoSave() throws IOException {
        if (dirty) {
            boolean ok = false;
            try {
                dirty = false;
                module.save(uuid.toString(), this);
                ok = true;
            } finally {
                if (!ok)
                    dirty = true;
            }
        }
    }

    public UUID getUuid() {
        return uuid;
    }

    public List<DefaultLiveBoard> getLiveBoards() {
        return liveGames;
    }

    @JsonProperty("liveBoards")
    private void setJsonLiveBoards(List<DefaultLiveBoard> liveGames) {
        this.liveGames = new CopyOnWriteArrayList<>(liveGames);
    }

    /**
     * Diffs by the boards' equals and hashCode: boards missing from the new list are removed
     * first, then the new ones are added, each through remove and add so the manager, listeners
     * and saving follow.
     */
    public void setLiveBoards(List<DefaultLiveBoard> liveBoards) {
        Set<DefaultLiveBoard> n = new HashSet<>(liveBoards);
        n.removeAll(liveGames);
        Set<DefaultLiveBoard> o = new HashSet<>(liveGames);
        o.removeAll(liveBoards);

        for (DefaultLiveBoard board : o)
            remove(board);

        for (DefaultLiveBoard board : n)
            add(board);
    }

    /** Pass on important tournament events */
    public void tournamentChangeEvent(String key, Object obj) {
        if (obj == tournament) {
            if ("activeRound".equals(key) ) {
                for (DefaultLiveBoard g : liveGames) {
                    g.tournamentChangeEvent(obj);
                }
            }
        } else if (obj instanceof Round && tournament.getActiveRound() == obj) {
            for (DefaultLiveBoard g : liveGames) {
                g.tournamentChangeEvent(obj);
            }
        } else if (obj instanceof Game) {
            for (DefaultLiveBoard g : liveGames) {
                if (g.getGame() == obj)
                    g.tournamentChangeEvent(obj);
            }
        }
    }

    /**
     * Creates a board bound to this tournament without adding it; the caller must pass it to add
     * to register and persist it.
     */
    public DefaultLiveBoard newLiveGame(int nr, DGTEBoardId eboardId) {
        DefaultLiveBoard liveGame = new DefaultLiveBoard(nr, eboardId);
        liveGame.init(this);
        return liveGame;
    }

    /**
     * Not serialized; true as soon as any board reports active.
     */
    @JsonIgnore
    public boolean isActive() {
        for (DefaultLiveBoard game : liveGames) {
            if (game.isActive())
                return true;
        }
        return false;
    }

    public DefaultLiveBoard getLiveBoard(int nr) {
        synchronized (liveGames) {
            for (DefaultLiveBoard g : liveGames) {
                if (g.getNr() == nr)
                    return g;
            }
            return null;
        }
    }

    @JsonIgnore
    public Tournament getTournament() {
        return tournament;
    }

    /**
     * These three only publish to the listeners of the given board; they mark nothing dirty.
     */
    public void changeState(DefaultLiveBoard defaultLiveBoard) {
        publisher.object(defaultLiveBoard).liveStateChange(defaultLiveBoard);
    }

    public void changeClock(DefaultLiveBoard defaultLiveBoard) {
        publisher.object(defaultLiveBoard).liveClockChange(defaultLiveBoard);
    }

    public void changeBoard(DefaultLiveBoard defaultLiveBoard) {
        publisher.object(defaultLiveBoard).liveBoardChange(defaultLiveBoard);
    }
}
