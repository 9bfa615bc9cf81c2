/*
 * Manages several DGT boards that share one serial bus. Each board is addressed by number and
 * served by its own DefaultEBoardController, keyed by serial number. The constructors probe the
 * given addresses, and scheduledStart starts every controller and then rescans the bus every 5
 * seconds, adding any newly responding board. inventory() requests a scan that runs even while
 * boards are recording, and returns a future that the scan completes. decommission stops and
 * removes one board, and shuts the manager down once none are left.
 */
package com.caldetor.dgt.serial;

import com.caldetor.chess.eboard.EBoardReceiver;
import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.FrameType;
import com.caldetor.dgt.frame.type.VersionType;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class BusEBoardManager extends SerialEBoardManager
{

	private ReceiverFactory receiverFactory;
	/**
	 * A concurrent map, because the scheduled scan adds entries while stop and decommission may
	 * remove them.
	 */
	private Map<String, DefaultEBoardController> controllers = new ConcurrentHashMap<String, DefaultEBoardController>();
	private ScheduledFuture<?> scanTask;
	/**
	 * The pending inventory request, or null when there is none; scanTask takes it with getAndSet,
	 * so each request is served by one scan.
	 */
	private AtomicReference<CompletableFuture<Void>> inventoryFuture = new AtomicReference<CompletableFuture<Void>>();

	public BusEBoardManager(DGTProtocol protocol, SerialPortManager serialPort, ReceiverFactory receiverFactory,
			Collection<DetectionState> addresses) throws IOException, TimeoutException, InterruptedException
	{
		super(serialPort);
		this.receiverFactory = receiverFactory;

		for (DetectionState state : addresses)
		{
			if (state.isDuplicate())
				continue;
			// Boards are not started here; scheduledStart starts them all later.
			newBoard(protocol, state.getAddress(), false);
		}
	}

	public BusEBoardManager(DGTProtocol protocol, SerialPortManager serialPort, ReceiverFactory receiverFactory,
			int address) throws IOException, TimeoutException, InterruptedException
	{
		super(serialPort);
		this.receiverFactory = receiverFactory;
		newBoard(protocol, address, false);
	}

	private void newBoard(DGTProtocol protocol, int address, boolean start)
			throws IOException, TimeoutException, InterruptedException
	{
		EBoardFrame<VersionType> version = protocol.sendVersion(address);
		// The key defaults to the bus address, for example address 5 gives "5".
		String serialNr = Integer.toString(address);
		String type = "Tournament";

		if (FrameType.VERSION.major(version) >= 4)
		{
			// Boards with version major 4 or higher report a serial number; parsing it as a long
			// drops leading zeros, so "00123" becomes "123".
			serialNr = Long.toString(Long.parseLong(FrameType.SERIALNUMBER.serialNumber(protocol.sendSerialNumber(address))));
			type = "Smartboard";
		}

		// A board found again by a later scan, under the same key, is ignored.
		DefaultEBoardController handler = controllers.get(serialNr);

		if (handler != null)
		{
			// board is already known
			return;
		}

		EBoardReceiver receiverGroup = receiverFactory.getEBoardReceiver(serialNr);
		receiverGroup.version(FrameType.VERSION.toString(version));
		receiverGroup.type(type);

		handler = new DefaultEBoardController(this, receiverGroup, serialNr, address,
				FrameType.VERSION.toString(version));
		controllers.put(serialNr, handler);

		if (start)
		{
			// Only boards found by a scan start here, because scheduledStart has already run.
			start(handler);
		}

		status();
	}

	private void status()
	{
		int n = controllers.size();
		status("DGT Bus with " + n + (n == 1 ? " board" : " boards"));
	}

	private void start(DefaultEBoardController handler)
	{
		handler.start(300, 1000);
	}

	protected void scheduledStart()
	{
		for (DefaultEBoardController handler : controllers.values())
		{
			start(handler);
		}

		// The first scan runs 5 seconds after start.
		scanTask = scheduleWithFixedDelay(this::scanTask, 5, 5, TimeUnit.SECONDS);
	}

	protected void stop(boolean now)
	{
		// Failures while stopping are ignored so every controller still gets stopped; the scan is
		// cancelled without interrupting a run in progress, and the map is then emptied.
		for (DefaultEBoardController handler : controllers.values())
		{
			try
			{
				handler.stop(now);
			}
			catch (InterruptedException | ExecutionException e)
			{
			}
		}

		if (scanTask != null)
		{
			scanTask.cancel(false);
			scanTask = null;
		}

		controllers.clear();
	}

	private void scanTask()
	{
		List<Integer> addresses = new LinkedList<Integer>();
		CompletableFuture<Void> future = inventoryFuture.getAndSet(null);

		for (DefaultEBoardController handler : controllers.values())
		{
			// no periodic scan while a board is recording, unless an inventory was requested
			if (future == null && handler.isRecording())
			{
				return;
			}

			addresses.add(handler.getAddress());
		}

		Throwable exception = null;

		try
		{
			// The addresses of known boards are passed to detect together with the scan.
			Collection<DetectionState> result = getProtocol().detect(addresses);

			for (DetectionState state : result)
			{
				if (state.isDuplicate() || !state.hasResponded())
					continue;
				// newBoard skips any serial already in controllers, so only new boards are added.
				newBoard(getProtocol(), state.getAddress(), true);
			}

			if (future != null)
			{
				future.complete(null);
			}
		}
		catch (IOException e)
		{
			// IO failures are reported through ioException before being stored for the requester.
			ioException(null, e);
			exception = e;
		}
		catch (Throwable e)
		{
			exception = e;
		}
		finally
		{
			// The requester receives the scan's outcome, and status() replaces the "Performing
			// inventory scan" text with the board count.
			if (future != null)
			{
				if (exception == null)
				{
					future.complete(null);
				}
				else
				{
					future.completeExceptionally(exception);
				}

				status();
			}
		}
	}

	@Override
	public CompletableFuture<Void> inventory()
	{
		// The message is shown only when no request is already pending.
		if (inventoryFuture.get() == null)
		{
			status("Performing inventory scan");
		}

		// An existing pending future is kept, so callers who ask before the next scan all share
		// one future.
		return inventoryFuture.updateAndGet(old -> {
			if (old == null)
				return new CompletableFuture<Void>();
			return old;
		});
	}

	@Override
	public void decommission(String serialNr)
	{
		DefaultEBoardController handler = controllers.remove(serialNr);

		// An unknown serial number returns quietly, without a status update or shutdown.
		if (handler == null)
			return;

		RuntimeException failure = null;

		try
		{
			handler.stop(false);
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag, which catching the exception cleared.
			Thread.currentThread().interrupt();
		}
		catch (ExecutionException e)
		{
			// The failure is held back so the status update and shutdown still happen before it is
			// thrown.
			failure = new IllegalStateException("Stopping board " + serialNr + " failed", e.getCause());
		}

		status();

		if (controllers.size() == 0)
		{
			// Removing the last board shuts the whole manager down.
			shutdown();
		}

		if (failure != null)
		{
			throw failure;
		}
	}

	@Override
	public String toString()
	{
		// Lists the serial numbers of the managed boards.
		return controllers.keySet().toString();
	}

}
