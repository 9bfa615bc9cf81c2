/*
 * Asks the serial port service to take an inventory of a set of ports. The ports are copied at
 * construction, check always returns ok(), and run goes through them once.
 */
package com.caldetor.livechess.operations.ports;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.SerialPortInfo;
import com.caldetor.livechess.api.services.SerialPortService;

import java.util.ArrayList;
import java.util.Collection;

@APIOperation.Description("Remove a tournament")
public class Inventory extends APIOperation {

	private ArrayList<SerialPortInfo> ports;

	public Inventory(Collection<SerialPortInfo> ports) {
		super();
		this.ports = new ArrayList<SerialPortInfo>(ports);
	}

	@Override
	public APIOperation.Report check() {
		return ok();
	}

	@Override
	protected Report run() {
		SerialPortService service = ServiceAccess.get(SerialPortService.class);
		// Only ports whose isActive() is true are passed on by device; inactive ones are skipped
		// and the result is ok() all the same.
		for(SerialPortInfo info : ports) if(info.isActive()) service.inventory(info.getDevice());
		return ok();
	}
	
}
