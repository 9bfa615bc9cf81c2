/*
 * Base class for board managers on one serial port. Subclasses supply start, stop and inventory,
 * and send status messages and shutdown requests to the owning SerialPortManager, passing
 * themselves.
 */
package com.caldetor.dgt.serial;

import java.util.concurrent.CompletableFuture;

public abstract class EBoardManager {

    private SerialPortManager manager;

    protected EBoardManager(SerialPortManager manager) {
        this.manager = manager;
    }

    protected final void status(String message) {
        manager.status(message);
    }

    protected final void shutdown(Throwable t) {
        manager.shutdown(this, t);
    }

    protected abstract void start();

    protected abstract void stop(boolean error);

    public abstract CompletableFuture<Void> inventory();

}
