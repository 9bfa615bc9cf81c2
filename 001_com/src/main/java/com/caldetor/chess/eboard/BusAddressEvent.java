/*
 * Board event reporting a new bus address; its size comes from the NEW_BUS_ADDRESS opcode, not
 * from the address value.
 */
package com.caldetor.chess.eboard;

import com.caldetor.chess.eboard.event.EBoardEvent;
import com.caldetor.dgt.opcode.EEMoveOpCode;

public class BusAddressEvent implements EBoardEvent {
	private int address;
	
	public BusAddressEvent(int address) {
		this.address = address;
	}

	@Override
	public int size() { 
		return EEMoveOpCode.NEW_BUS_ADDRESS.size(); 
	}
	
	@Override
	public String toString() {
		return "NEW BUSADDRESS "+address;
	}
}
