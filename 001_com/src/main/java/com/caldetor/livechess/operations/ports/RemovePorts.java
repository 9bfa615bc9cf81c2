/*
 * Drops serial ports from the serial port service. The ports are copied at construction, check
 * always returns ok(), and run removes a port only when it is no longer present.
 */
package com.caldetor.livechess.operations.ports;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.APIOperation;
import com.caldetor.livechess.api.model.SerialPortInfo;
import com.caldetor.livechess.api.services.SerialPortService;

import java.util.ArrayList;
import java.util.Collection;

@APIOperation.Description("Remove a tournament")
public class RemovePorts extends APIOperation {

	private ArrayList<SerialPortInfo> ports;

	public RemovePorts(Collection<SerialPortInfo> ports) {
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
		// The test is negated, so a port that is still present stays registered and only ports
		// with isPresent() false are removed by device.
		for(SerialPortInfo info : ports) if(!info.isPresent()) service.remove(info.getDevice());
		return ok();
	}
	
}
