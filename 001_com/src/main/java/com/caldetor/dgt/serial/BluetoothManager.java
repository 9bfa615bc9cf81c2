/*
 * Single-board manager for a DGT board on a Bluetooth serial link; when the scheduled start runs,
 * it reports its status and then calls start with 1000.
 */
package com.caldetor.dgt.serial;

import java.io.IOException;

public class BluetoothManager extends SingleEBoardManager
{

	public BluetoothManager(DGTProtocol protocol, SerialPortManager serialPort, int serialNr, ReceiverFactory receiverFactory)
			throws IOException, InterruptedException, TimeoutException
	{
		super(protocol, serialPort, serialNr, receiverFactory, "Bluetooth");
	}

	@Override
	protected void scheduledStart()
	{
		status("DGT Bluetooth board");
		super.start(1000);
	}
}
