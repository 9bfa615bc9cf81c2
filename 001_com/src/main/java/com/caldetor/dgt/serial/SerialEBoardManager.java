/*
 * Detects which kind of DGT board answers on a serial port and builds the matching manager. That
 * manager then lends its protocol and scheduler to its board controllers. Detection resets the
 * board, reads the trademark and bus address, and picks a Bluetooth, USB or bus manager from the
 * trademark. Without a recognized trademark it scans the bus instead. Controllers report success,
 * IO errors and other failures back here, and each error shuts down the port manager.
 */
package com.caldetor.dgt.serial;

import com.caldetor.chess.eboard.EBoardSource;
import com.caldetor.dgt.frame.FrameType;
import com.caldetor.dgt.frame.type.BusAddressType;
import com.caldetor.serio.SerialPort;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class SerialEBoardManager extends EBoardManager implements EBoardSource {

    static SerialEBoardManager getInstance(SerialPortManager manager, ScheduledThreadPoolExecutor scheduler,
            boolean slow, SerialPort port, ReceiverFactory receiverFactory) throws IOException, InterruptedException {
        DGTProtocol protocol = new DGTProtocol(port);
        SerialEBoardManager retv = null;
        try {
            // A timeout anywhere in detection makes the port report no board.
            retv = detect(manager, protocol, slow, receiverFactory);
        } catch (TimeoutException e) {
            // ok
        }
        if (retv == null) {
            return null;
        }
        // Protocol and scheduler are assigned only here, after the subclass constructor has run,
        // so getProtocol returns null and the schedule methods fail before this point.
        retv.protocol = protocol;
        retv.scheduler = scheduler;
        return retv;
    }

    static SerialEBoardManager detect(SerialPortManager manager, DGTProtocol protocol, boolean slow,
            ReceiverFactory receiverFactory) throws IOException, InterruptedException, TimeoutException {
        // Switches to normal mode, waits 200 ms and sends three resets before any query.
        protocol.normalMode();
        Thread.sleep(200);
        protocol.sendReset();
        protocol.sendReset();
        protocol.sendReset();
        // Slow ports get wireless timing before the trademark and address queries.
        if (slow) {
            protocol.setWirelessTiming();
        }
        String trademark = trademark(protocol);
        Integer busAddress = busAddress(protocol);
        if (isValid(trademark)) {
            // A recognized trademark without a bus address answer yields no manager.
            if (busAddress == null) {
                return null;
            }
            // Bluetooth is checked before USB, so a trademark containing both words picks
            // Bluetooth.
            if (trademark.contains("Bluetooth")) {
                // A Bluetooth board must also answer the battery query to be accepted.
                if (hasBattery(protocol)) {
                    return new BluetoothManager(protocol, manager, busAddress, receiverFactory);
                } else {
                    return null;
                }
            } else if (trademark.contains("USB")) {
                return new USBManager(protocol, manager, busAddress, receiverFactory);
            } else {
                // Other recognized boards are put into bus mode, given 200 ms, then sent the
                // bus-mode command.
                protocol.busMode();
                Thread.sleep(200);
                protocol.sendToBusMode();
                return new BusEBoardManager(protocol, manager, receiverFactory, busAddress);
            }
        } else {
            // An unrecognized or missing trademark leads to a wired-timing bus scan with no
            // addresses excluded.
            protocol.busMode();
            Thread.sleep(200);
            protocol.sendToBusMode();
            protocol.setWiredTiming();
            Collection<DetectionState> boards = protocol.detect(Collections.emptySet());
            // A scan finding zero or one board returns null; only two or more make a bus manager.
            if (boards.size() > 1) {
                return new BusEBoardManager(protocol, manager, receiverFactory, boards);
            } else {
                return null;
            }
        }

    }

    /**
     * A trademark query that timed out gives null, which is never valid.
     */
    private static boolean isValid(String tm) {
        if (tm == null) {
            return false;
        }
        return (tm.contains("DGT Projects") || tm.contains("Digital Game Technology")
                || tm.contains("This Bluetooth e-board is produced by DGT.")
                || tm.contains("DGT Projects is a registered trade mark.")
                || tm.contains("DGT Projects - This DGT board is produced by DGT Projects."));
    }

    public abstract void decommission(String serialNr);

    private ScheduledThreadPoolExecutor scheduler;

    private DGTProtocol protocol;

    public DGTProtocol getProtocol() {
        return protocol;
    }

    protected ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return scheduler.schedule(command, delay, unit);
    }

    protected ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        return scheduler.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    protected ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        return scheduler.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    protected void execute(Runnable command) {
        scheduler.execute(command);
    }

    private static boolean hasBattery(DGTProtocol protocol) throws IOException, InterruptedException {
        try {
            // Any reply counts as having a battery; a timeout means none.
            return protocol.sendBatteryStatus() != null;
        } catch (TimeoutException e) {
            // ok
            return false;
        }
    }

    private static Integer busAddress(DGTProtocol protocol) throws IOException, InterruptedException {
        try {
            return BusAddressType.busaddress(protocol.sendBusAddress());
        } catch (TimeoutException e) {
            // ok
            return null;
        }
    }

    private static String trademark(DGTProtocol protocol) throws IOException, InterruptedException {
        try {
            return FrameType.TRADEMARK.toString(protocol.sendTradeMark());
        } catch (TimeoutException e) {
            // ok
            return null;
        }
    }

    protected SerialEBoardManager(SerialPortManager manager) {
        super(manager);
    }

    @Override
    public Object getDevice() {
        return protocol.getSerialPort();
    }

    @Override
    public String getName() {
        return protocol.getSerialPort().getName();
    }

    /**
     * Runs scheduledStart on the scheduler instead of the calling thread.
     */
    @Override
    protected final void start() {
        scheduler.execute(() -> scheduledStart());
    }

    protected abstract void scheduledStart();

    /**
     * Does nothing here; subclasses can override it to track live boards.
     */
    public void alive(DefaultEBoardController boardHandler) {
    }

    /**
     * An IO error from any controller shuts down the port manager with that exception as the
     * cause.
     */
    public void ioException(DefaultEBoardController boardHandler, IOException e) {
        shutdown(e);
    }

    public void throwable(DefaultEBoardController boardHandler, Throwable t) {
        shutdown(t);
    }

    public void shutdown() {
        // Shuts down without a cause.
        shutdown(null);
    }

}
