/*
 * Hands the serial layer the receiver for an e-board, looked up by serial number, or for a Caissa
 * module, looked up by MAC address. Each call fetches the matching service through ServiceAccess
 * at that moment, so the factory can exist before those services are registered but must be called
 * only afterward.
 */
package com.caldetor.livechess;

import com.caldetor.chess.eboard.EBoardReceiver;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.dgt.caissa.CaissaReceiver;
import com.caldetor.dgt.serial.ReceiverFactory;
import com.caldetor.livechess.api.services.CaissaModuleResource;
import com.caldetor.livechess.api.services.CaissaService;
import com.caldetor.livechess.api.services.EBoardResource;
import com.caldetor.livechess.api.services.EBoardService;

public class DefaultReceiverFactory implements ReceiverFactory {

	@Override
	public EBoardReceiver getEBoardReceiver(String serialNr) {
		EBoardService service = ServiceAccess.get(EBoardService.class);
		EBoardResource resource = service.resource(serialNr);
		return resource.getReceiver();
	}

	@Override
	public CaissaReceiver getCaissaReceiver(String mac) {
		CaissaService service = ServiceAccess.get(CaissaService.class);
		CaissaModuleResource resource = service.resource(mac);
		return resource.getReceiver();
	}
}
