package com.caldetor.livechess.service.recording;

import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.type.PCRReconstruction;

/**
 * Historical events
 */
public class EventHistory
{
    private BoardEventHistory board = new BoardEventHistory();
    private GameEventHistory game = new GameEventHistory();

    private Pairing pairing;
    
    /**
     * Constructor
     * @param pairing current pairing
     */
    public EventHistory(Pairing pairing)
    {
        this.pairing = pairing;
    }
    
    /**
     * Analyse new set, when set has been updated
     * @param reconstruction reconstruction
     * @param closed resource has been closed
     * @param resource true when active, when false recorder has paused
     * @return changed
     */
    public synchronized boolean analyse(PCRReconstruction reconstruction, boolean closed, boolean resource)
    {
        // Non-short-circuit or, so both histories are analysed even when the first reports a
        // change.
        return game.analyse(pairing,reconstruction,closed) | board.analyse(pairing,reconstruction,closed,resource);
    }

    /**
     * Reset the entire set
     */
    public synchronized void reset()
    {
        game.reset(pairing);
        board.reset(pairing);
    }
}
