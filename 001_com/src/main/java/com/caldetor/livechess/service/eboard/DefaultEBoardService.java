package com.caldetor.livechess.service.eboard;

import com.caldetor.chess.eboard.EBoardState;
import com.caldetor.chess.util.Listeners;
import com.caldetor.chess.util.service.RegisterService;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.chess.util.task.TaskService;
import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.type.OpCodeType;
import com.caldetor.entity.listener.EntityAttributeListener;
import com.caldetor.entity.listener.ListenerLayer;
import com.caldetor.livechess.api.LiveChessService;
import com.caldetor.livechess.api.model.EBoardInfo;
import com.caldetor.livechess.api.services.EBoardResource;
import com.caldetor.livechess.api.services.EBoardService;
import com.caldetor.livechess.api.services.PersistencyService;
import com.caldetor.livechess.api.services.ShutdownService;
import com.caldetor.livechess.service.ResourceMap;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Keeps the persisted list of known e-Boards, keyed by serial number, and one DefaultEBoardResource
 * per board, made the first time the board is asked for. Each board's PCR lives in a folder named
 * after its serial number under the service's persistency folder.
 */
@RegisterService(EBoardService.class)
public class DefaultEBoardService implements EBoardService, LiveChessService
{
	private ResourceMap<String, EBoardInfo, DefaultEBoardResource> map;
	private File directory;
	private DetectionListener detectionListeners = Listeners.newInstance(this, DetectionListener.class);
	private ServiceListener listeners = Listeners.newInstance(this, ServiceListener.class);

	// Held here, since entity listeners are only weakly referenced.
	private EntityAttributeListener<EBoardInfo, EBoardState> stateListener = (info, attribute) ->
	{
		DefaultEBoardResource resource = map.resource(info.getSerialNr());
		if (resource != null && info.getState() == EBoardState.ACTIVE)
		{
			listeners.eboardActive(resource);
		}
	};

	public DefaultEBoardService() throws IOException
	{
		PersistencyService persistency = ServiceAccess.get(PersistencyService.class);
		this.map = new ResourceMap<>(ServiceAccess.get(TaskService.class).create("EBoard Service", true),
				persistency.service(EBoardInfo.class), EBoardInfo::getSerialNr);
		this.directory = persistency.directory(map.info());

		// Register ourselves as service
		ServiceAccess.register(this);

		// Close all boards on shutdown
		ServiceAccess.get(ShutdownService.class).register(map::dispose);
	}

	@Override
	public List<EBoardInfo> list()
	{
		return map.list();
	}

	@Override
	public EBoardInfo get(String serialNr)
	{
		return map.get(serialNr);
	}

	/**
	 * The resource of a known board, or null for a serial number that is not in the list.
	 */
	@Override
	public EBoardResource find(String serialNr)
	{
		return map.get(serialNr) == null ? null : resource(serialNr);
	}

	/**
	 * A board with a resource whose state is other than INACTIVE is in use and stays.
	 */
	@Override
	public synchronized boolean remove(String serialNr)
	{
		DefaultEBoardResource resource = map.resource(serialNr);
		if (resource != null)
		{
			EBoardState state = resource.getInfo().getState();
			if (state != null && state != EBoardState.INACTIVE)
			{
				return false;
			}
			ListenerLayer.removeListener(resource.getInfo(), EBoardInfo.STATE, stateListener);
		}
		map.remove(serialNr);
		return true;
	}

	/**
	 * An unknown board is added to the list; a known one keeps its stored info.
	 */
	@Override
	public synchronized EBoardResource resource(String serialNr)
	{
		DefaultEBoardResource resource = map.resource(serialNr);
		if (resource == null)
		{
			EBoardInfo info = map.get(serialNr);
			if (info == null)
			{
				info = EBoardInfo.newInstance(serialNr);
			}
			try
			{
				resource = new DefaultEBoardResource(this, info, new File(directory, serialNr));
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
			map.add(info, resource);
			ListenerLayer.addListener(info, EBoardInfo.STATE, stateListener);
		}
		return resource;
	}

	/**
	 * Every update frame passes here: a white king set on a centre square (e4 or d5) identifies
	 * the board to the detection listeners.
	 */
	void snoop(DefaultEBoardResource resource, EBoardFrame<? extends OpCodeType> frame)
	{
		if (Listeners.size(detectionListeners) > 0 && CenterKingDectection.matches(frame))
		{
			detectionListeners.detected(resource);
		}
	}

	@Override
	public void addDetectionListener(DetectionListener listener)
	{
		Listeners.addListener(detectionListeners, listener);
	}

	@Override
	public void removeDetectionListener(DetectionListener listener)
	{
		Listeners.removeListener(detectionListeners, listener);
	}

	@Override
	public void addListener(ServiceListener listener)
	{
		Listeners.addListener(listeners, listener);
	}

	@Override
	public void removeListener(ServiceListener listener)
	{
		Listeners.removeListener(listeners, listener);
	}
}
