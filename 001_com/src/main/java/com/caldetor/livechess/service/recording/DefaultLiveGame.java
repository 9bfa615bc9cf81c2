package com.caldetor.livechess.service.recording;

import be.priratix.ESAN;

import com.caldetor.chess.eboard.EBoardState;
import com.caldetor.chess.eboard.pcr.PCREvent;
import com.caldetor.chess.util.Listeners;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.dgt.ChessClock;
import com.caldetor.dgt.pcr.MemoryPCR;
import com.caldetor.dgt.pcr.PCRRecord;
import com.caldetor.dgt.reconstruction.ChangeNode;
import com.caldetor.dgt.reconstruction.OperatorAction;
import com.caldetor.entity.io.annotations.TypeName;
import com.caldetor.livechess.api.RecordedGame;
import com.caldetor.livechess.api.constants.Result;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.services.EBoardResource;
import com.caldetor.livechess.api.services.ExportService;
import com.caldetor.livechess.api.services.LiveGame;
import com.caldetor.livechess.api.type.PCRReconstruction;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Live recording implementation
 */
@TypeName(name="live-game")
public class DefaultLiveGame implements LiveGame
{
    /** the position in the pcr where the recording starts */
    @TypeName
    private int start;
    
    /**
     * Operator actions, copied from the reconstruction in update() so they are persisted.
     */
    @TypeName
    private List<OperatorAction> actions;
    
    /**
     * Depth of the reconstruction end node; null means no end is set.
     */
    @TypeName
    private Integer end;
    
    @TypeName
    private Result result;
    
    /**
     * True until the operator sets a result; after that, detected results no longer overwrite it.
     */
    @TypeName
    private boolean autoResult = true;
    
    @TypeName
    private String comment;

    /** are we still running or did the operator stopped eboard recording. */
    @TypeName
    private boolean stopped;
    
    private Listener listeners = Listeners.newInstance(this,Listener.class);
    private PCRReconstruction reconstruction;
    
    /** current pairing */
    private Pairing pairing;

    /** backlink to the eboard recording register */
    private EBoardRecorder recorder;
    
    /** has changed, only used for notification, not stored on disk */
    private volatile boolean changed;
    
    /** the game event history */
    private EventHistory eventHistory;
    
    /** board state */
    private EBoardState state;
    
    /** constructor */
    private DefaultLiveGame()
    {
        
    }
    
    /**
     * Constructor
     * 
     * @param recorder owning recorder
     * @param start position in the pcr where the recording starts
     * @param resource eboard resource
     */
    public DefaultLiveGame(EBoardRecorder recorder, int start, EBoardResource resource)
    {
        this.start = start;
        // A new game starts with no operator actions.
        actions = Collections.emptyList();

        onStart(recorder,resource);
    }

    @Override
    public Long getFirstMoveTime()
    {
        return reconstruction.getFirstMoveTime();
    }
    
    /**
     * Rebuilds the reconstruction from the persisted actions and end and makes this game the
     * resource's live game; runs for new and for loaded games.
     */
    void onStart(EBoardRecorder recorder, EBoardResource resource) 
    {
        this.recorder = recorder;
        reconstruction = new LiveGameReconstruction(0,0,this.actions,this.end);
        resource.getInfo().setLiveGame(this);
    }
    
    /**
     * @return recorded game as serialized, with a memory PCR
     */
    @Override
    public RecordedGame getRecordedGame() throws IOException
    {
        // The PCR is taken from the recording start up to the reconstruction's current frame.
        MemoryPCR pcr = recorder.getResource().pcr(start,reconstruction.getFrameId());
        return new RecordedGame(this,pcr);
    }

    /**
     * Reset the game pcr reference
     * @param start new starting position
     */
    void reset(int start)
    {
        // Moves the start but keeps actions and end; the event history is reset, not dropped.
        this.start = start;
        reconstruction.reset(0,0,actions,end);
        changed = true;
        
        if (eventHistory != null)
            eventHistory.reset();
        
        listeners.onReset(this);
    }
    
    /**
     * @return UUID
     */
    @Override
    public UUID getUUID()
    {
        return recorder.getUUID();
    }
    
    /**
     * @return reconstruction
     */
    @Override
    public PCRReconstruction getReconstruction()
    {
        return reconstruction;
    }

    /**
     * Add a listener for live game events
     * @param listener customer listener
     */
    @Override
    public void addListener(Listener listener)
    {
        Listeners.addListener(listeners,listener);
    }
    
    /**
     * Remove a listener for live game events
     * @param listener customer listener
     */
    @Override
    public void removeListener(Listener listener)
    {
        Listeners.removeListener(listeners,listener);
    }

    /**
     * Start recording
     * @param pairing current pairing
     */
    @Override
    public void start(Pairing pairing)
    {
        // Signalled before the early return, so the board signal is refreshed even for the same
        // pairing.
        recorder.signalRecording(pairing != null);
        
        // Pairings are compared by identity; the same instance changes nothing else.
        if (this.pairing == pairing)
            return;
        
        // Events of the previous pairing are withdrawn before switching.
        if (eventHistory != null)
        {
            eventHistory.reset();
            eventHistory = null;
        }
        
        this.pairing = pairing;
        this.stopped = false;
        this.end = null;
        // A new pairing clears any end set for the previous one.
        this.reconstruction.setEnd(null);
        history();
        publish();
        recorder.save();
    }
    
    /**
     * Stop recording
     */
    @Override
    public void stop()
    {
        recorder.signalRecording(false);
        
        stopped = true;
        // With the pairing cleared, history() drops all events.
        pairing = null;
        history();
        recorder.save();
    }

    /**
     * @return has stopped
     */
    @Override
    public boolean isStopped()
    {
        return stopped;
    }

    /**
     * @return pairing currently handled
     */
    @Override
    public Pairing getPairing()
    {
        return pairing;
    }

    /**
     * Update changed persistent list
     */
    @Override
    public void update()
    {
        // Copies actions and end depth out of the reconstruction so recorder.save() stores them.
        actions = reconstruction.getActions();
        ChangeNode<PCREvent> end = reconstruction.getEnd();
        if (end == null)
            this.end = null;
        else
            this.end = end.getDepth();

        history();
        
        recorder.save();
        
        publish();
    }
    
    /**
     * Update the recording by feeding in changes/updates made in the reconstruction
     * @param position pcr position
     * @param record updating record
     */
    void update(int position, PCRRecord record)
    {
        // Records before start belong to an earlier game and are ignored; offsets are relative to
        // start, e.g. start 120 and position 125 give 5.
        if (position >= start)
        {
            boolean change = reconstruction.add(position-start,record);
            listeners.onUpdate(this,change);
            // changed accumulates over updates until publish() clears it.
            changed |= change;
        }
    }

    /**
     * Synced is called when the eboard is finished with importing the
     * PCR not used for recording as updates are fast.
     */
    public void synced(EBoardResource resource) 
    {
        // update result
        Result detectedResult = reconstruction.getResult();
        // A detected result is applied only while autoResult holds.
        if (detectedResult != null && detectedResult != result && autoResult)
        {
            result = detectedResult;
            changed = true;
            listeners.onChange(this,"result");
        }
        
        // analyse events
        history();
        
        // Published only when something changed since the last publish.
        if (changed)
            publish();
    }

    /**
     * EventHistory collection of warnings/errors and such except for move
     * for instance a illegal move
     *
     */
    public void history()
    {
        // Events are kept only while a pairing is set and recording is not stopped.
        if (pairing == null || stopped)
        {
            if (eventHistory != null)
            {
                eventHistory.reset();
            }

            eventHistory = null;
        }
        else
        {
            if (eventHistory == null)
            {
                eventHistory = new EventHistory(pairing);
            }

            // The resource flag is true only when the board state is ACTIVE.
            eventHistory.analyse(reconstruction,stopped, state != null && state == EBoardState.ACTIVE);
        }
    }
    
    @Override
    public String getComment()
    {
        return comment;
    }

    @Override
    public void setComment(String comment)
    {
        String comment0 = this.comment;
        this.comment = comment;
        
        if (change(comment0,comment))
        {
            listeners.onChange(this,"comment");
            recorder.save();
            publish();
        }
    }

    /**
     * Compare two strings
     * @param a first string
     * @param b second string
     * @return true if a differs from b
     */
    private boolean change(String a, String b)
    {
        // Null-safe: both null gives false; "a" against null gives true.
        return a != b && (a == null || !a.equals(b));
    }

    @Override
    public void setResult(Result result)
    {
        if (this.result != result)
        {
            // A manual result switches off automatic detection for this game; autoResult is
            // persisted.
            autoResult = false;
            this.result = result;
            listeners.onChange(this,"result");
            publish();
            recorder.save();
        }
    }
    
    /**
     * Get result
     * @return result
     */
    @Override
    public Result getResult()
    {
        return result;
    }
    
    /**
     * Signal publisher there are changes
     */
    private void publish() 
    {
        // changed is cleared even when there is no pairing to publish to.
        changed = false;
        if (pairing != null)
            ServiceAccess.get(ExportService.class).publish(pairing,this);
    }

    /**
     * @return start position
     */
    public int getStart()
    {
        return start;
    }

    /**
     * Trim the pcr position
     * @param delta counts between new position and old position in pcr
     */
    void trim(int delta)
    {
        // Keeps start aligned after PCR records before it were dropped, e.g. start 500 and delta
        // 300 give 200.
        start -= delta;
    }

    @Override
    public ChessClock getClock()
    {
        return reconstruction.getClock();
    }

    @Override
    public List<ESAN> getMoves()
    {
        return reconstruction.getMoves();
    }

    @Override
    public int getChess960()
    {
        return reconstruction.getChess960Nr();
    }

    @Override
    public List<OperatorAction> getActions()
    {
        return actions;
    }

    @Override
    public Integer getEnd()
    {
        return end;
    }
    
    @Override
    public String getSerialNr()
    {
        return recorder.getSerialNr();
    }

    public boolean hasGame()
    {
        return reconstruction.hasGame();
    }

    public EBoardRecorder getRecorder() 
    {
        return recorder;
    }

    public void state(EBoardState state) 
    {
        // An unchanged state does not re-run the event analysis.
        if (this.state == state)
            return;
        
        this.state = state;
        history();
    }
}
