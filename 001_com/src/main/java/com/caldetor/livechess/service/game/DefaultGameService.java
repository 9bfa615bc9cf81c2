/*
 * Keeps the catalogue of recorded games. Each GameInfo is persisted through the persistency
 * service, and its game record is stored beside it as a separate file named from the game's UUID.
 * The constructor loads every stored GameInfo into the list; start then indexes them by UUID and
 * sorts the list, so get finds stored games only after start has run. addGame, saveGame and
 * getGame write and read the record file through LiveChessCore, and remove drops a game from the
 * index, the list, the store and the directory.
 */
package com.caldetor.livechess.service.game;

import com.caldetor.chess.util.io.JAXBIO;
import com.caldetor.chess.util.service.RegisterService;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.Comparators;
import com.caldetor.livechess.api.LiveChessCore;
import com.caldetor.livechess.api.LiveChessService;
import com.caldetor.livechess.api.RecordedGame;
import com.caldetor.livechess.api.TypeIOException;
import com.caldetor.livechess.api.error.LiveChessError;
import com.caldetor.livechess.api.model.GameInfo;
import com.caldetor.livechess.api.model.Player;
import com.caldetor.livechess.api.model.ServiceInfo;
import com.caldetor.livechess.api.services.GameService;
import com.caldetor.livechess.api.services.PersistencyService;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@RegisterService(GameService.class)
public class DefaultGameService implements GameService, LiveChessService
{
    /**
     * Looked up while the instance is built, so the persistency service must be reachable before
     * this service is constructed.
     */
    private PersistencyService service = ServiceAccess.get(PersistencyService.class);
    private ServiceInfo<GameInfo> info = ServiceInfo.newInstance(GameInfo.class);
    /**
     * UUID index over the same GameInfo objects that the list holds; a concurrent map, so lookups
     * can run while games are added or removed.
     */
    private Map<UUID,GameInfo> map = new ConcurrentHashMap<>();

    public DefaultGameService() throws IOException
    {
        info.list().addAll(service.getAll(GameInfo.class));
        ServiceAccess.register(this);
    }

    @Override
    public void start() throws Exception
    {
        for (GameInfo w: list())
        {
            map.put(w.getUUID(),w);
        }
        
        info.list().sort(Comparators.GAMEINFO);
        
        // Registers the record type with the core so that the write and read calls below can
        // handle RecordedGame files.
        ServiceAccess.get(LiveChessCore.class).type(RecordedGame.class);
    }

    private String pcrName(GameInfo info)
    {
        // For UUID u the record file name is "u-pcr".
        return info.getUUID().toString()+"-pcr";
    }

    @Override
    public void remove(GameInfo game)
    {
        map.remove(game.entityUUID());
        info.list().remove(game);
        service.destroy(game);
        JAXBIO.delete(service.directory(game),pcrName(game));
    }

    @Override
    public void addGame(String serialNr, RecordedGame game)
    {
        // This local shadows the info field; list() still reaches the field's list.
        GameInfo info = GameInfo.newInstance();
        info.setSerialNr(serialNr);
        info.setTimeRecorded(ZonedDateTime.now());
        info.setWhite(Player.newInstance());
        info.setBlack(Player.newInstance());
        
        info.setResult(game.getResult());
        
        try
        {
            // The record file is written first. The game enters the index, the list and the store
            // only if that write succeeds; otherwise the error is reported and nothing is added.
            ServiceAccess.get(LiveChessCore.class).write(service.directory(info),pcrName(info),game);
            map.put(info.getUUID(),info);
            list().add(info);
            service.persist(info);
        }
        catch (TypeIOException e)
        {
            LiveChessError.errorWritingImportedGame(info,e.getFile(),e);
        }
    }

    @Override
    public void saveGame(GameInfo info, RecordedGame game)
    {
        try
        {
            // The result is copied onto the info in memory, and only the record file is written
            // here.
            info.setResult(game.getResult());
            ServiceAccess.get(LiveChessCore.class).write(service.directory(info),pcrName(info),game);
        }
        catch (TypeIOException e)
        {
            LiveChessError.errorWritingImportedGame(info,e.getFile(),e);
        }
    }

    @Override
    public RecordedGame getGame(GameInfo info)
    {
        try
        {
            return ServiceAccess.get(LiveChessCore.class).read(service.directory(info),pcrName(info));
        }
        catch (TypeIOException e)
        {
            LiveChessError.errorReadingImportedGame(info,e.getFile(),e);
        }
        
        // Reached only after a read failure has been reported.
        return null;
    }

    @Override
    public GameInfo get(UUID key)
    {
        return map.get(key);
    }

    @Override
    public List<GameInfo> list()
    {
        return info.list();
    }
}
