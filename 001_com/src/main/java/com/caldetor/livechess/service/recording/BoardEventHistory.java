/*
 * Tracks up to three warnings for one board: the game appears finished, the reconstruction failed,
 * or the clock is wrong. analyse recomputes each warning from the reconstruction's latest node and
 * clock. update compares each one with the stored event and sorts it into remove and add sets, and
 * only those differences are sent to the EventService, wrapped with the pairing. reset withdraws
 * all current events and clears the three fields.
 */
package com.caldetor.livechess.service.recording;

import com.caldetor.chess.eboard.pcr.PCREvent;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.dgt.ChessClock;
import com.caldetor.dgt.reconstruction.ChangeNode;
import com.caldetor.dgt.reconstruction.MoveNode;
import com.caldetor.livechess.api.LiveChessEvent;
import com.caldetor.livechess.api.event.LiveChessEventWrapper;
import com.caldetor.livechess.api.event.PCRMessageEvent;
import com.caldetor.livechess.api.event.RecordingEvent;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.services.EventService;
import com.caldetor.livechess.api.type.PCRReconstruction;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The sub history for board based events
 */
public class BoardEventHistory
{
    /**
     * The events currently published; null means the condition is not reported.
     */
    private RecordingEvent reconstructionError,gameEnded,clockError;
    
    /**
     * Analyse the added change in the reconstruction
     * @param pairing current pairing
     * @param reconstruction reconstruction
     * @param closed when resource is closed
     * @param resource when resource is currently active (no means recorder paused)
     * @return has changed
     */
    public boolean analyse(Pairing pairing, PCRReconstruction reconstruction, boolean closed, boolean resource)
    {
        // Uses the end node if one is set, otherwise the current change node.
        ChangeNode<PCREvent> node = reconstruction.getEnd();
        
        if (node == null)
        {
            node = reconstruction.getChangeNode();
        }
        
        PCREvent event = node.getReference();
        
        // A node without a PCR event yields no events and reports no change.
        if (event == null)
            return false;
        
        MoveNode<PCREvent> move = node.getMoveNode();
        
        Set<RecordingEvent> remove = new HashSet<>();
        Set<RecordingEvent> add = new HashSet<>();

        PCRMessageEvent message = null;
        ChessClock clock = reconstruction.getClock();
        
        // Without a move node, the board is expected to be before play: a clock present, stopped,
        // with its lever left. With a move node, the clock must be present and running. Only the
        // first failed check sets the message.
        if (move == null)
        {
            if (clock == null)
            {
                message = new PCRMessageEvent(event,"clock is missing");    
            }
            else if (clock.isRunning())
            {
                message = new PCRMessageEvent(event,"clock is running");
            }
            else if (!clock.isLeverLeft())
            {
                message = new PCRMessageEvent(event,"clock lever in the wrong position");
            }
        }
        else if (clock == null)
        {
            message = new PCRMessageEvent(event,"clock is missing");
        }
        else if (!clock.isRunning())
        {
            message = new PCRMessageEvent(event,"clock is not running");
        }
        
        boolean finished;
        
        // Order matters. finished is computed here and then suppresses both the reconstruction
        // error and the clock message below, and a closed resource suppresses both finished and
        // the reconstruction error. E.g. closed=false, isFinished true and the clock stopped:
        // gameEnded is set, while reconstructionError and clockError become null.
        gameEnded = update(
            gameEnded,
            (finished = !closed && reconstruction.isFinished()) ?
                new PCRMessageEvent(event,"Game appears to be finished") : null,
            remove,
            add);
        
        reconstructionError = update(
            reconstructionError,
            !finished && !closed && reconstruction.isErrorReconstructing() ?
                new PCRMessageEvent(event,"Error reconstructing game") : null,
            remove,
            add);
        
        clockError = update(
            clockError,
            finished ? null : message,
            remove,
            add);
        
        boolean changed = add.size() > 0 || remove.size() > 0;
        
        if (changed)
        {
            // Removals are sent before additions, so an event replaced in this call is withdrawn
            // before its successor arrives.
            EventService service = ServiceAccess.get(EventService.class);
            service.remove(wrap(pairing,remove));
            service.add(wrap(pairing,add));
        }
        
        return changed;
    }
    
    /**
     * Wrap events 
     * @param pairing current pairing
     * @param set set
     * @return collection of events
     */
    private Collection<? extends LiveChessEvent> wrap(Pairing pairing, Collection<RecordingEvent> set)
    {
        // Each event gets its own wrapper carrying the pairing, collected into a new set.
        return set.stream()
            .map(e -> new LiveChessEventWrapper(e,pairing))
            .collect(Collectors.toSet());
    }
    
    /**
     * Update an event
     * @param message current old message
     * @param newMessage new message
     * @param remove remove set
     * @param add add set
     * @return the message now current
     */
    private RecordingEvent update
    (
        RecordingEvent message, 
        RecordingEvent newMessage, 
        Set<RecordingEvent> remove, 
        Set<RecordingEvent> add
    )
    {
        // Cases: old A with new null removes A and returns null; old A with new B, where
        // !A.equals(B), removes A, adds B and returns B; old A with a new event equal to A changes
        // nothing and keeps the A instance; old null with new B adds B; both null returns null.
        // Equality therefore decides whether a recreated message is republished.
        if (message != null)
        {
            boolean changed = !message.equals(newMessage);
            if (newMessage == null || changed)
            {
                remove.add(message);
                message = newMessage;
            }
            if (newMessage != null && changed)
                add.add(newMessage);
        }
        else if (newMessage != null)
        {
            add.add(newMessage);
            message = newMessage;
        }
        
        return message;
    }
    
    /**
     * Reset history
     * @param pairing current pairing
     */
    public void reset(Pairing pairing)
    {
        EventService service = ServiceAccess.get(EventService.class);
        // Must run before clear, because getEvents reads the fields that clear nulls.
        service.remove(wrap(pairing,getEvents()));
        clear();   
    }
    
    /**
     * @return all events from history
     */
    public Collection<RecordingEvent> getEvents() 
    {
        // Insertion order is reconstruction error, game ended, clock error. Null fields are
        // skipped, so an empty history gives an empty set.
        Set<RecordingEvent> events = new LinkedHashSet<>(); 
        
        if (reconstructionError != null)
            events.add(reconstructionError);
        
        if (gameEnded != null)
            events.add(gameEnded);
        
        if (clockError != null)
            events.add(clockError);
        
        return events;
    }
    
    /**
     * Clear events
     */
    private void clear()
    {
        reconstructionError = null;
        gameEnded = null;
        clockError = null;    
    }
}
