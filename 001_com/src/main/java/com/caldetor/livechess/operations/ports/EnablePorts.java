/*
 * Switches serial ports on or off in one batch. The constructor copies the ports and keeps one
 * enable flag that applies to all of them. check always returns ok(), and run passes the device of
 * each port that reports itself present to SerialPortService.enable.
 */
package com.caldetor.livechess.operations.ports;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.SerialPortInfo;
import com.caldetor.livechess.api.services.SerialPortService;

import java.util.ArrayList;
import java.util.Collection;

@APIOperation.Description("Remove a tournament")
public class EnablePorts extends APIOperation {

	private ArrayList<SerialPortInfo> ports;
	private boolean enable;

	public EnablePorts(Collection<SerialPortInfo> ports,boolean enable) {
		super();
		// Copied into a private list so run works on the ports as they were when the operation was
		// built.
		this.ports = new ArrayList<SerialPortInfo>(ports);
		this.enable = enable;
	}

	@Override
	public APIOperation.Report check() {
		return ok();
	}

	@Override
	protected Report run() {
		SerialPortService service = ServiceAccess.get(SerialPortService.class);
		// Ports whose isPresent() is false are skipped without notice, so the returned ok() does
		// not mean every listed port was changed.
		for(SerialPortInfo info : ports) if(info.isPresent()) service.enable(info.getDevice(),enable);
		return ok();
	}
	
}
