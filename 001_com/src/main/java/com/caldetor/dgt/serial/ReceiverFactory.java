/*
 * Supplies receivers: an e-board receiver by board serial number and a Caissa receiver by module
 * MAC address.
 */
package com.caldetor.dgt.serial;

import com.caldetor.chess.eboard.EBoardReceiver;
import com.caldetor.dgt.caissa.CaissaReceiver;

public interface ReceiverFactory {

    EBoardReceiver getEBoardReceiver(String serialNr);

    CaissaReceiver getCaissaReceiver(String macAddress);

}
