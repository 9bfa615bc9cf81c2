package com.caldetor.livechess.service.recording;

import com.caldetor.chess.util.service.RegisterService;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.LiveChessCore;
import com.caldetor.livechess.api.LiveChessService;
import com.caldetor.livechess.api.TypeIOException;
import com.caldetor.livechess.api.error.LiveChessError;
import com.caldetor.livechess.api.services.EBoardResource;
import com.caldetor.livechess.api.services.EBoardService;
import com.caldetor.livechess.api.services.LiveGame;
import com.caldetor.livechess.api.services.PersistencyService;
import com.caldetor.livechess.api.services.RecordingService;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The recording service keeps an eboard recorder for each eboard
 * resource and persists these recorders.
 */
@RegisterService(RecordingService.class)
public class DefaultRecordingService implements RecordingService, LiveChessService
{
    /**
     * byUUID serves getRecording; bySerial keeps one recorder per board serial.
     */
    private Map<UUID,EBoardRecorder> byUUID = new ConcurrentHashMap<>();
    private Map<String,EBoardRecorder> bySerial = new ConcurrentHashMap<>();
    private File directory;
    private LiveChessCore core;

    public DefaultRecordingService() throws TypeIOException
    {
        ServiceAccess.register(this);
        
        core = ServiceAccess.get(LiveChessCore.class);
        // The types are registered before start() reads the recorders.
        core.type(DefaultLiveGame.class);
        core.type(EBoardRecorder.class);
        
        PersistencyService persistency = ServiceAccess.get(PersistencyService.class);
        
        directory = persistency.directory("recording");
        directory.mkdirs();
    }

    @Override
    public void start() throws TypeIOException
    {
        List<EBoardRecorder> list = core.readAll(directory);

        EBoardService service = ServiceAccess.get(EBoardService.class);

        // check if we still have the eboard resource
        list.forEach(r ->
        {
            // Recorders whose board is no longer known are deleted from disk and not indexed.
            EBoardResource resource = service.find(r.getSerialNr());

            if (resource == null)
            {
                core.delete(directory, r.getUUID().toString());
            }
            else
            {
                byUUID.put(r.getUUID(), r);
                bySerial.put(r.getSerialNr(), r);
                r.onStart(this, resource);
            }
        });

        // The listener is added after loading, so boards with a loaded recorder are skipped by
        // create.
        service.addListener(this::create);
    }
    
    /**
     * Delete an ebourd recorder
     * @param recording recording to be deleted
     */
    void delete(EBoardRecorder recording)
    {
        // The serial entry is removed only if it still points to this recorder.
        if (bySerial.get(recording.getSerialNr()) == recording)
        {
            bySerial.remove(recording.getSerialNr());   
        }
        
        byUUID.remove(recording.getUUID());
        core.delete(directory,recording.getUUID().toString());
    }
    
    /**
     * Create an recording for an eboard resource.
     * @param resource found resource used for updating board state
     * in the GUI and recording games and events.
     */
    private void create(EBoardResource resource)
    {
        // No new recorder if one is already indexed for this serial.
        if (bySerial.get(resource.getSerialNr()) != null)
            return;
        
        EBoardRecorder r = new EBoardRecorder(this,resource);
        r.onStart(this,resource);
        byUUID.put(r.getUUID(),r);
        bySerial.put(r.getSerialNr(),r);
        save(r);
    }
    
    /**
     * Save recorder
     * @param recorder recorder
     */
    void save(EBoardRecorder recorder) 
    {
        try
        {
            // The file is named by the recorder UUID, the same name delete uses.
            core.write(directory,recorder.getUUID().toString(),recorder);
        }
        catch (TypeIOException e)
        {
            // A write failure is reported, not thrown.
            LiveChessError.errorWritingLiveRecording(e.getFile(),e);
        }
    } 
    
    /**
     * Return the live game of a recorder
     * @param uuid recorder uuid
     * @return game
     */
    @Override
    public LiveGame getRecording(UUID uuid)
    {
        // A null or unknown UUID gives null.
        if (uuid == null)
            return null;
        
        EBoardRecorder recorder = byUUID.get(uuid);
        
        if (recorder == null)
            return null;

        return recorder.getGame();
    }
}
