/*
 * Tracks serial ports by device name, pairing each persisted SerialPortInfo with a
 * SerialPortResource in a ResourceMap keyed by the info's device. The constructor builds that map
 * on its own task scheduler, registers the object as a service and hooks dispose into application
 * shutdown. start subscribes to plug events and then replays the ports already listed through the
 * same path. Every added or removed port goes through serialPortChange, which creates a resource
 * on first sight, reusing stored info when there is any, and tells it whether the port is present.
 * The remaining public methods look up a resource by device and forward enable, inventory, removal
 * and listing requests.
 */
package com.caldetor.livechess.service.serialport;

import com.caldetor.chess.util.service.RegisterService;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.chess.util.task.TaskScheduler;
import com.caldetor.chess.util.task.TaskService;
import com.caldetor.dgt.serial.ReceiverFactory;
import com.caldetor.livechess.api.LiveChessService;
import com.caldetor.livechess.api.model.SerialPortInfo;
import com.caldetor.livechess.api.services.PersistencyService;
import com.caldetor.livechess.api.services.SerialPortService;
import com.caldetor.livechess.api.services.ShutdownService;
import com.caldetor.livechess.service.ResourceMap;
import com.caldetor.serio.SerialPort;
import com.caldetor.serio.SerialPortListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;

@RegisterService(SerialPortService.class)
public class DefaultSerialPortService implements SerialPortService, LiveChessService
{	
	private PersistencyService service;
	
	/**
	 * Keyed by device name through the key method, so lookups by device and by info agree.
	 */
	private ResourceMap<String,SerialPortInfo,SerialPortResource> map; 

	private ReceiverFactory factory;
	
	private TaskScheduler executor;

	
	public DefaultSerialPortService(ReceiverFactory factory) throws IOException
	{
		this.service = ServiceAccess.get(PersistencyService.class);
		this.factory = factory;
		
	    this.executor = ServiceAccess.get(TaskService.class).create("Serial Port Service",true);
	    
		this.map = new ResourceMap<>(executor, service.service(SerialPortInfo.class),this::key);
		
		// Register ourselves as service
		ServiceAccess.register(this);
		
		// Dispose on shutdown
		ServiceAccess.get(ShutdownService.class).register(this::dispose);
	}
	
	/**
	 * The listener is attached before listing, so a port plugged in between is not lost; a port
	 * seen both ways finds its existing resource on the second call.
	 */
	@Override
	public void start() throws Exception
	{	
		// Start monitoring plug configuration
		SerialPort.addSerialPortListener(serialPortListener);

		// Check for already present devices
		SerialPort.list().forEach(port->serialPortChange(port.getName(),port)); 
	}

	/**
	 * Detaches the plug listener before closing resources, so no new resource appears during
	 * disposal; the returned future is already complete.
	 */
	private CompletableFuture<Void> dispose()
	{
		// Stop monitoring plug configuration
		SerialPort.removeSerialPortListener(serialPortListener);	
	
		// Close all resources
		map.dispose();		
		
		return CompletableFuture.completedFuture(null);
	}

	private String key(SerialPortInfo value)
	{
		return value.getDevice();
	}
	
	/**
	 * A removal passes a null port, which marks the resource absent but keeps it in the map with
	 * its info.
	 */
	private SerialPortListener serialPortListener = new SerialPortListener()
	{
		@Override
		public void serialPortRemove(SerialPort port)
		{	
			serialPortChange(port.getName(),null); 
		}

		@Override
		public void serialPortAdded(SerialPort port)
		{
			serialPortChange(port.getName(),port); 
		}
	};
			
	/**
	 * Synchronized because both the plug listener and start call it, and the resource lookup
	 * followed by creation must not interleave.
	 */
	private synchronized void serialPortChange(String device, SerialPort port)
	{
		SerialPortResource resource = map.resource(device);
		if ( resource == null )
		{
			// Stored info from persistence is reused so that settings such as autostart carry
			// over; otherwise a fresh info is created for the device.
			SerialPortInfo info = map.get(device);
			if ( info == null )
			{	info = SerialPortInfo.newInstance(device); }
			
			resource = new SerialPortResource(info,factory);
			map.add(info,resource);
		}	
		
		resource.portChange(port!=null);
	}
	
	@Override
	public void remove(String device)
	{
		SerialPortResource resource = map.resource(device);
		// Only a device that has no resource, or whose port is not present, is removed; a
		// plugged-in port stays listed.
		if ( resource == null || ! resource.getSerialInfo().isPresent() )
		{	map.remove(device); }
	}
		
	@Override
	public void enable(String device, boolean value)
	{
		SerialPortResource resource = map.resource(device);
		if ( resource != null )
		{	
			resource.enable(value); 
			// The autostart flag follows the user's choice, so a later plug-in opens the port
			// again only if it was last enabled.
			resource.getSerialInfo().setAutostart(value);
		}
	}
	
	@Override
	public void inventory(String device)
	{
		SerialPortResource resource = map.resource(device);
		if ( resource != null )
		{	resource.inventory(); }
	}
	
	@Override
	public List<SerialPortInfo> list()
	{
		return map.list();
	}
	
	@Override
	public SerialPortInfo get(String device)
	{
		return map.get(device);
	}
}
