/*
 * Receives notifications about bytes written and read, frames received, commands sent and
 * timeouts; every method is empty, so a subclass overrides only the events it needs.
 */
package com.caldetor.dgt;

import com.caldetor.dgt.protocol.Frame;
import com.caldetor.dgt.protocol.ProtocolHandler;
import com.caldetor.dgt.protocol.ProtocolInputHandler;

public class DGTProtocolCallback {
	public DGTProtocolCallback() {
	}

	public void write(ProtocolHandler protocolHandler, int b) {
	}

	public void read(ProtocolInputHandler protocolHandler, int b) {
	}

	public void received(ProtocolInputHandler protocolHandler, Frame frame) {
	}

	public void send(ProtocolHandler protocolHandler, int command) {
	}

	public void send(ProtocolHandler protocolHandler, int address, int command) {
	}

	/**
	 * The two timeout overloads differ only by the address argument.
	 */
	public void timeout(ProtocolHandler dgtChannel, long defaultWait, long readcount) {
	}

	public void timeout(ProtocolHandler dgtChannel, int address, long defaultWait, long readcount) {
	}

}
