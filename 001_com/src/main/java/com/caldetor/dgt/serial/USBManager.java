/*
 * Single-board manager for USB boards: on scheduled start it reports its type and starts the
 * controller with board interval 300 and clock interval 1000.
 */
package com.caldetor.dgt.serial;

import java.io.IOException;

public class USBManager extends SingleEBoardManager {
    public USBManager(DGTProtocol protocol, SerialPortManager manager, int bus, ReceiverFactory receiverFactory) throws IOException, InterruptedException, TimeoutException {
        super(protocol, manager, bus, receiverFactory, "USB");
    }
    
    @Override
    protected void scheduledStart() {
        status("DGT USB board");
        start(300, 1000);
    }
}
