/*
 * Binds one eboard to its current live game. It listens to the board's PCR stream, forwards
 * records and state changes to the game, and persists itself through the recording service, which
 * reads it back on start. A fresh recorder gets a random UUID and a game starting at PCR position
 * 0. Fresh and loaded recorders alike must go through onStart, which binds the service and
 * resource, trims the PCR and attaches the listener. A begin-position record makes update close
 * the running game and start a new one at that position.
 */
package com.caldetor.livechess.service.recording;

import com.caldetor.chess.eboard.EBoardState;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.dgt.pcr.PCRRecord;
import com.caldetor.entity.io.annotations.TypeName;
import com.caldetor.livechess.api.error.LiveChessError;
import com.caldetor.livechess.api.model.Pairing;
import com.caldetor.livechess.api.services.EBoardResource;
import com.caldetor.livechess.api.services.GameService;
import com.caldetor.livechess.api.services.LiveGame;
import com.caldetor.livechess.api.services.TournamentService;

import java.io.IOException;
import java.util.UUID;

/**
 * Persisted as "recorder". uuid, serialNr and game (as "recording") are the stored fields; the
 * rest is rebuilt by onStart.
 */
@TypeName(name="recorder")
public class EBoardRecorder
{
    @TypeName
    private UUID uuid;
    
    /** 
     * The serial number of the eboard used
     */
    @TypeName
    private String serialNr;

    /** recorded game */
    @TypeName(name="recording")
    private DefaultLiveGame game;

    /**
     * Backlink to persist the recorder
     */
    private DefaultRecordingService service;

    /** resource currently used */
    private EBoardResource resource;

    /** current board state */
    private EBoardState state;

    /**
     * EBoard Recorder listener
     */
    private EBoardResource.Listener listener = new EBoardResource.Listener()
    {
        // Each callback reads the game field at call time, so after update replaces the game,
        // records, state and sync go to the new game.
        @Override
        public void update(EBoardResource resource, int position, PCRRecord record)
        {
            EBoardRecorder.this.update(position,record);
        }

        @Override
        public void state(EBoardResource resource, EBoardState state)
        {
            EBoardRecorder.this.state(state);
        }

        @Override
        public void synced(EBoardResource resource)
        {
            game.synced(resource);
        }
    };

    /** constructor */
    private EBoardRecorder()
    {
        
    }
    
    /**
     * Constructor
     * @param service service persisting the recorder
     * @param resource resource
     */
    EBoardRecorder(DefaultRecordingService service, EBoardResource resource)
    {
        this.service = service;
        this.resource = resource;
        
        serialNr = resource.getSerialNr();
        uuid = UUID.randomUUID();    
        // Through its own onStart, the new game also registers itself on the resource info.
        game = new DefaultLiveGame(this,0,resource);
    }
    
    void onStart(DefaultRecordingService service, EBoardResource resource)
    {
        this.service = service;
        this.resource = resource;

        try
        {
            // Trimming runs before the listener is attached. A positive delta shifts the game
            // start back by the same amount, e.g. start 500 and delta 480 leave start 20, and the
            // shifted start is saved.
            int delta = resource.trim(game.getStart());

            if (delta > 0)
            {
                game.trim(delta);
                service.save(this);
            }
        }
        catch (IOException e)
        {
            LiveChessError.errorTrimmingPCR(resource.getSerialNr(),null,e);
        }

        game.onStart(this,resource);

        // Listening starts at the game's start position.
        resource.addListener(listener,game.getStart());
    }

    /**
     * Update a recording
     * @param position pcr position
     * @param record record
     */
    private void update(int position, PCRRecord record)
    {
        if (record.isBeginPosition())
        {
            if (game.hasGame())
            {
                if (!game.isStopped())
                {
                    Pairing pairing = game.getPairing();

                    // Synced first, so the result and events are current before the game is stored
                    // or stopped.
                    game.synced(resource);

                    // Without a pairing, the game is stored through the game service and stopped
                    // here. With a pairing, the tournament service is asked to stop recording it.
                    if (pairing == null) // game recording without pairing
                    {
                        GameService service = ServiceAccess.get(GameService.class);
                        try
                        {
                            service.addGame(game.getRecorder().getSerialNr(),game.getRecordedGame());
                        }
                        catch (IOException e)
                        {
                            LiveChessError.errorReadingPCR(resource,e);
                        }
                        game.stop();
                    }
                    else
                    {
                        TournamentService service = ServiceAccess.get(TournamentService.class);
                        service.stopRecording(pairing);
                    }
                }

                // E.g. a begin record at position 120 after a played game: the old game is handled
                // above, a new game starts at 120, and the update below adds this record at offset
                // 0.
                game = new DefaultLiveGame(this,position,resource);
                resource.getInfo().setLiveGame(game);
            }
            else
            {
                // If no game was played yet, the same game is reset to start at this record
                // instead of being replaced.
                game.reset(position);
            }

            this.service.save(this);
        }

        // Runs for every record, including a begin record just handled, against the game now
        // current.
        game.update(position,record);
    }

    /**
     * State change
     * @param state new state
     */
    private void state(EBoardState state)
    {
        this.state = state;
        // The game reruns its event analysis only when the state differs from the state it last
        // received.
        game.state(state);
    }

    /**
     * @return current board state
     */
    public EBoardState getState()
    {
        return state;
    }
    
    /**
     * @return uuid
     */
    public UUID getUUID()
    {
        return uuid;
    }
    
    /**
     * @return eboard serial nr
     */
    public String getSerialNr()
    {
        return serialNr;
    }
    
    /**
     * @return game
     */
    public LiveGame getGame()
    {
        return game;
    }

    /**
     * Save/Persist recorder
     */
    void save()
    {
        service.save(this);
    }

    /**
     * @return eboard resource used
     */
    public EBoardResource getResource() 
    {
        return resource;    
    }

    /**
     * Signal board recording control
     * @param value true when recording
     */
    public void signalRecording(boolean value) 
    {
        // The field is read once, so the null check and the call use the same resource.
        EBoardResource r = resource;
        if (r != null)
            r.signalRecording(value);
    }
}
