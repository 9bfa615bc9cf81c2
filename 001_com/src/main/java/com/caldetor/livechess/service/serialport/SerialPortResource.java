/*
 * Wraps one SerialPortManager for a device and keeps its SerialPortInfo flags in step: present,
 * active and status. The manager's status updates are written straight into the info. Opening and
 * closing run as named tasks through the inherited run method. portChange opens the port when it
 * appears with autostart set and it is not active, and closes it when the port disappears.
 */
package com.caldetor.livechess.service.serialport;

import com.caldetor.chess.util.task.TaskInfo;
import com.caldetor.dgt.serial.ReceiverFactory;
import com.caldetor.dgt.serial.SerialPortManager;
import com.caldetor.livechess.api.model.SerialPortInfo;
import com.caldetor.livechess.service.Resource;
import com.caldetor.serio.SerialPortUnavailable;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

public class SerialPortResource extends Resource<SerialPortInfo>
{	
	private SerialPortManager manager;
	
	private SerialPortInfo serialInfo;
	
	public SerialPortResource(SerialPortInfo serialInfo, ReceiverFactory factory)
	{		
		this.serialInfo = serialInfo;
		manager = new SerialPortManager(serialInfo.getDevice(),factory);
		// Every status the manager reports is copied into the info, so readers of the info see the
		// live state.
		manager.addListener(serialInfo::setStatus);
	}
	
	public SerialPortInfo getSerialInfo() 
	{
		return serialInfo;
	}
		
	@Override
	protected CompletableFuture<Void> dispose()
	{
		return manager.stop();
	}
	
	private void openTask(TaskInfo info) throws SerialPortUnavailable, IOException
	{
		info.message("Opening port");

		// The active flag is set before the manager starts, and cleared before it stops in
		// closeTask.
		serialInfo.setActive(true);
		manager.start();
	}
	
	private void closeTask(TaskInfo info) throws IOException
	{
		info.message("Closing port");

		serialInfo.setActive(false);
		manager.stop();
	}
		
	public void enable(boolean enabled)
	{	
		if ( enabled )
		{	run("Opening port",this::openTask); }
		else
		{	run("Closing port",this::closeTask); }		 
	}

	@Override
	public String toString()
	{
		return serialInfo.getDevice();
	}
		
	public void portChange(boolean present)
	{
		serialInfo.setPresent(present);		
		if ( present )
		{
			// Auto start if flag set
			if ( serialInfo.isAutostart() && ! serialInfo.isActive() )
			{	run("Auto start",this::openTask); }
		}
		else
		{
			// A disappearing port is always closed, whatever its active flag says.
			run("Auto close",this::closeTask);	
		}
	}

	public void inventory()
	{
		if ( manager != null )
		{	manager.inventory(); }		
	}
}
