/*
 * Base for managers that drive one board through a DGTProtocol. The constructor reads the board's
 * serial number and version and switches the protocol to bus mode. It then builds the
 * DefaultEBoardController that subclasses start with their own polling intervals. stop and
 * decommission pass through to that controller or to shutdown, and inventory has nothing to list,
 * so it completes at once.
 */
package com.caldetor.dgt.serial;

import com.caldetor.chess.eboard.EBoardReceiver;
import com.caldetor.dgt.frame.FrameType;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

public abstract class SingleEBoardManager extends SerialEBoardManager {
    private String serialNr;
    private DefaultEBoardController handler;

    public SingleEBoardManager(DGTProtocol protocol, SerialPortManager manager, int bus, ReceiverFactory receiverFactory, String type) throws IOException, InterruptedException, TimeoutException {
        super(manager);
        
        try {
            serialNr = FrameType.LONGSERIALNUMBER.toString(protocol.sendLongSerialNumber());
        } catch(TimeoutException e) {
            // fall back to the short serial number
            serialNr = FrameType.SERIALNUMBER.serialNumber(protocol.sendSerialNumber());
        }

        protocol.sendToBusMode();

        // version
        String version = FrameType.VERSION.toString(protocol.sendVersion(bus));

        // Round-trips the serial through a long, dropping leading zeros: "0012345" becomes
        // "12345"; a non-numeric serial throws NumberFormatException out of the constructor.
        serialNr = Long.toString(Long.parseLong(serialNr));
        EBoardReceiver receiver = receiverFactory.getEBoardReceiver(serialNr);
        receiver.version(version);
        receiver.type(type);

        handler = new DefaultEBoardController(this, receiver, serialNr, bus, version);
    }

    @Override
    public CompletableFuture<Void> inventory() {
        return CompletableFuture.completedFuture(null);
    }
        
    public DefaultEBoardController getHandler() {
        return handler;
    }

    protected void start(int boardInterval, int clockInterval) {
        handler.start(boardInterval, clockInterval);
    }
    
    protected void start(int interval) {
        handler.start(interval);
    }

    @Override
    protected void stop(boolean error) {
        // Interrupts and execution failures while stopping the controller are dropped, so stop
        // does not throw.
        try {
            handler.stop(error);
        } catch (InterruptedException | ExecutionException e) {
        }
    }

    @Override
    public void decommission(String serialNr) {
        // Only a request naming this manager's own board ends it.
        if (this.serialNr.equals(serialNr)) {
            shutdown();
        }
    }

    @Override
    public String toString() {
        return serialNr;
    }
}
