/*
 * Polls one e-board at a bus address through the manager's shared protocol on the manager's
 * scheduler. It forwards the start frame, later change frames, clock times and battery readings to
 * the receiver. The start method that is called picks the mode. Wired mode runs a fixed-delay
 * board poll and a separate fixed-rate clock poll. Bluetooth mode runs one fixed-rate task that
 * reads memory and then the clock, plus a battery poll every minute. Timeouts raise the retry and
 * muted counters, so the next polls are skipped and a ping replaces the next update. State changes
 * reach the receiver only after the first start frame has been delivered.
 */
package com.caldetor.dgt.serial;

import com.caldetor.chess.eboard.EBoardController;
import com.caldetor.chess.eboard.EBoardReceiver;
import com.caldetor.chess.eboard.EBoardSource;
import com.caldetor.chess.eboard.EBoardState;
import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.FrameType;
import com.caldetor.dgt.frame.type.BWTimeType;
import com.caldetor.dgt.frame.type.BatteryType;
import com.caldetor.dgt.frame.type.OpCodeType;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class DefaultEBoardController implements EBoardController {

    private SerialEBoardManager manager;
    private EBoardReceiver receiver;

    private String serialNr;
    private int address;
    private boolean start;
    /**
     * Starts true so the first successful update requests the full position and hands it to
     * startFrame instead of updateFrame.
     */
    private boolean reset = true;
    /**
     * Set before sendChanges and cleared only after a request returns, so if sendChanges throws
     * the next update asks to repeat the changes instead of fetching new ones.
     */
    private boolean updateIncomplete = false;
    /**
     * Number of upcoming readMemory calls to skip; readClock and readBattery do nothing while it
     * is positive.
     */
    private int muted;
    /**
     * Grows by 4 per timeout; while nonzero, readMemory sends a ping instead of an update.
     */
    private int retry;

    private EBoardState state;
    private ScheduledFuture<?> boardTask;
    private ScheduledFuture<?> intervalTask;
    private boolean bluetooth;
    private String version;

    /**
     * Stays false until the first start frame is delivered; state changes before that are not
     * recorded or reported.
     */
    private boolean started;
    private boolean recording;

    /**
     * Set after a successful memory read and consumed by readClock, so each clock request follows
     * a good board read.
     */
    private boolean clockRunnable = false;

    public DefaultEBoardController(SerialEBoardManager manager, EBoardReceiver receiver, String serialNr, int address,
            String version) {
        this.serialNr = serialNr;
        this.manager = manager;
        this.receiver = receiver;
        this.address = address;
        this.version = version;
        this.state = EBoardState.INACTIVE;
    }

    protected DGTProtocol getProtocol() {
        return manager.getProtocol();
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    @Override
    public String getSerialNr() {
        return serialNr;
    }

    @Override
    public int getPreferredMemoryLimit() {
        return 100;
    }

    @Override
    public EBoardSource getSource() {
        return manager;
    }

    public EBoardReceiver getReceiver() {
        return receiver;
    }

    @Override
    public void setStart() {
        this.start = true;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public int getAddress() {
        return address;
    }

    /**
     * Reached only while retry is nonzero, that is, after a timeout.
     */
    private void ping(DGTProtocol protocol) throws TimeoutException, IOException, InterruptedException {
        protocol.sendPing(address);
        retry = 0;
        muted = 4;
    }

    /**
     * Sends the start-game command once if setStart was called, then asks for the full position,
     * repeated changes or new changes.
     */
    private void update(DGTProtocol protocol) throws TimeoutException, IOException, InterruptedException {
        if (start) {
            protocol.sendSetStartGame(address, bluetooth);
            start = false;
        }
        EBoardFrame<? extends OpCodeType> frame;
        if (reset) {
            frame = protocol.sendFromStart(address);
        } else if (updateIncomplete) {
            frame = protocol.sendRepeatChanges(address);
        } else {
            updateIncomplete = true;
            frame = protocol.sendChanges(address);
        }
        // Cleared only when the request above returned; an exception skips this line and leaves
        // the flag set.
        updateIncomplete = false;
        if (reset) {
            start(frame);
            reset = false;
        } else {
            // Empty change frames are not forwarded.
            if (frame.size() > 0) {
                receiver.updateFrame(this, frame);
            }
        }
    }

    private void start(EBoardFrame<? extends OpCodeType> frame) {
        receiver.startFrame(this, frame);
        started = true;
    }

    private void readAll() {
        readMemory();
        readClock();
    }

    /**
     * Example after one timeout (retry 4, muted 4): the next four calls only decrement muted to 0,
     * the fifth sends a ping, and on success ok() resets both counters and marks the board active.
     */
    private void readMemory() {
        if (!isMuted()) {
            try {
                DGTProtocol p = manager.getProtocol();
                if (retry > 0) {
                    ping(p);
                } else {
                    update(p);
                }
                ok();
                this.clockRunnable = true;
            } catch (TimeoutException e) {
                timeout();
            } catch (InterruptedException e) {
            } catch (IOException e) {
                manager.ioException(this, e);
            } catch (Throwable e) {
                manager.throwable(this, e);
            }
        }
    }

    /**
     * Runs only after readMemory has set clockRunnable, and never while the board is muted.
     */
    private void readClock() {
        if (muted > 0) {
            return;
        }
        if (clockRunnable) {
            clockRunnable = false;
            DGTProtocol protocol = manager.getProtocol();
            try {
                EBoardFrame<BWTimeType> frame = protocol.sendClock(address);
                receiver.clock(this, frame);
            } catch (TimeoutException e) {
                timeout();
            } catch (InterruptedException e) {
            } catch (IOException e) {
                manager.ioException(this, e);
            } catch (Throwable e) {
                manager.throwable(this, e);
            }
        }
    }

    /**
     * Reads the battery status, reports capacity and charging, then switches the protocol back to
     * bus mode.
     */
    private void readBattery() {
        if (muted > 0) {
            return;
        }
        DGTProtocol protocol = manager.getProtocol();
        try {
            EBoardFrame<BatteryType> battery = protocol.sendBatteryStatus();
            int capacity = FrameType.BATTERY.capacity(battery);
            boolean charging = FrameType.BATTERY.charging(battery);
            receiver.battery(this, new EBoardBattery(capacity, charging));
            protocol.sendToBusMode();
        } catch (TimeoutException e) {
            timeout();
        } catch (InterruptedException e) {
        } catch (IOException e) {
            manager.ioException(this, e);
        } catch (Throwable t) {
            manager.throwable(this, t);
        }
    }

    /**
     * Example with clockInterval 1000: board polls begin at 200 ms, and clock polls run at 700,
     * 1700, 2700 ms, halfway between.
     */
    public void start(int boardInterval, int clockInterval) {
        try {
            receiver.start(this);
            bluetooth = false;
            boardTask = manager.scheduleWithFixedDelay(this::readMemory, 200, boardInterval, TimeUnit.MILLISECONDS);
            intervalTask = manager.scheduleAtFixedRate(this::readClock, 200 + clockInterval / 2, clockInterval,
                    TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            manager.throwable(this, t);
        }
    }

    /**
     * A single task reads memory and the clock in sequence, and a second task reads the battery
     * every 60 seconds.
     */
    public void start(int interval) {
        try {
            receiver.start(this);
            bluetooth = true;
            boardTask = manager.scheduleAtFixedRate(this::readAll, 200, interval, TimeUnit.MILLISECONDS);
            intervalTask = manager.scheduleAtFixedRate(this::readBattery, 200, 60000, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            manager.throwable(this, t);
        }
    }

    /**
     * cancel(false) lets a poll already running finish; the final state is NOTRESPONDING on error
     * and INACTIVE otherwise.
     */
    public void stop(boolean error) throws InterruptedException, ExecutionException {
        if (boardTask != null) {
            boardTask.cancel(false);
            boardTask = null;
        }
        if (intervalTask != null) {
            intervalTask.cancel(false);
            intervalTask = null;
        }
        if (error) {
            state(EBoardState.NOTRESPONDING);
        } else {
            state(EBoardState.INACTIVE);
        }
    }

    @Override
    public void decommission(EBoardReceiver receiver) {
        if (receiver == this.receiver) {
            manager.decommission(serialNr);
        }
    }

    /**
     * Example: the first timeout gives retry 4. If the later ping also times out, retry is 8 and
     * the board becomes NOTRESPONDING. Later timeouts push retry past 8 and do not report again.
     */
    private void timeout() {
        retry += 4;
        muted = 4;
        if (retry == 8) {
            state(EBoardState.NOTRESPONDING);
        }
    }

    /**
     * Called after any successful ping or update; it clears the counters, tells the manager the
     * board is alive and marks it ACTIVE.
     */
    private void ok() {
        retry = 0;
        muted = 0;
        manager.alive(this);
        state(EBoardState.ACTIVE);
    }

    /**
     * Equal states are ignored, and before started is set the change is dropped instead of being
     * stored.
     */
    private void state(EBoardState state) {
        if (this.state == state) {
            return;
        }
        if (started) {
            EBoardReceiver receiver = this.receiver;
            this.state = state;
            receiver.state(this, state);
        }
    }

    /**
     * Each call while muted uses up one skipped poll.
     */
    private boolean isMuted() {
        if (muted > 0) {
            --muted;
            return true;
        }
        return false;
    }

}
