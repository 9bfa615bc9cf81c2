/*
 * Keeps one serial device connected to an e-board manager, using its own single-thread scheduler.
 * start creates the scheduler and queues open. open finds and opens the port and runs detection
 * twice, a second apart; if no manager is found it closes the port and retries. A running manager
 * reports its end through shutdown, which stops it and runs detection again. stop queues a task
 * that stops the manager and shuts the scheduler down. The scheduler's terminated hook then closes
 * the port, clears the shared fields and completes the future that stop returned.
 */
package com.caldetor.dgt.serial;

import com.caldetor.dgt.serial.caissa.CaissaManager;
import com.caldetor.serio.SerialPort;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SerialPortManager {
    public interface Listener {
        void onStatus(String state);
    }

    private String device;
    private ReceiverFactory receiverFactory;
    private SerialPort port;
    private boolean slowOpen;

    /**
     * Manager from the last detection, null when none was found and after the scheduler stops;
     * shutdown compares against it to ignore reports from managers already replaced.
     */
    private EBoardManager manager;

    private String name;
    private Set<Listener> listeners = new CopyOnWriteArraySet<>();
    private volatile ScheduledThreadPoolExecutor scheduler;
    /**
     * Set by stop and cleared when the scheduler terminates; while it is set, schedule and execute
     * drop new work, so no retry is queued during shutdown.
     */
    private CompletableFuture<Void> future;
    private Object lock = new Object();

    public SerialPortManager(String device, ReceiverFactory receiverFactory) {
        this.device = device;
        this.name = "SerialPortManager for " + device;
        this.receiverFactory = receiverFactory;
    }

    public void addListener(Listener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        this.listeners.remove(listener);
    }

    void status(String message) {
        for (Listener l : listeners) {
            l.onStatus(message);
        }
    }

    public void start() {
        synchronized(lock) {
            // Covers both a running scheduler and one still stopping, since the field is cleared
            // only when termination completes.
            if (scheduler != null) {
                return;
            }
            this.scheduler = new ScheduledThreadPoolExecutor(1, runnable -> {
                Thread t = new Thread(runnable);
                t.setName(name);
                t.setDaemon(true);
                t.setPriority(Thread.MAX_PRIORITY);
                return t;
            }) {
                @Override
                protected void terminated() {
                    // schedulerStopped runs even if super.terminated throws, so the future handed
                    // out by stop still completes.
                    try {
                        super.terminated();
                    } finally {
                        schedulerStopped();
                    }
                }
            };
            // With both policies off, shutdown cancels queued one-shot and periodic tasks, such as
            // a pending open retry or a Caissa broadcast, instead of running them, so termination
            // follows the stop task.
            scheduler.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
            scheduler.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);

            execute(this::open);
        }
    }

    public CompletableFuture<Void> stop() {
        synchronized(lock) {
            // Read once: the stop task clears the field when it is done, which can be before this
            // method returns.
            CompletableFuture<Void> stopping = future;
            if (stopping == null) {
                if (scheduler == null) {
                    return CompletableFuture.completedFuture(null);
                }
                // Calls made while this stop is in progress get the same future back.
                future = stopping = new CompletableFuture<>();
                scheduler.execute(() -> {
                    try {
                        if (manager != null) {
                            manager.stop(false);
                        }
                        port.setAsync(true);
                    } finally {
                        // In finally so the scheduler terminates, and the future completes, even
                        // if stopping the manager or the port throws.
                        scheduler.shutdown();
                    }
                });
            }
            return stopping;
        }
    }

    private void schedulerStopped() {
        CompletableFuture<Void> completedFuture = future;
        try {
            try {
                if (this.port != null && this.port.isOpen()) {
                    this.port.close();
                }
            } catch (IOException e) {
            }
            this.status(null);
        } finally {
            future = null;
            scheduler = null;
            manager = null;
            completedFuture.complete(null);
        }
    }

    private void schedule(long start, Runnable runnable) {
        if (this.future != null) {
            return;
        }
        // The next attempt comes about 5 seconds after the previous one began, but never sooner
        // than 1 second from now: an attempt begun at t that ends at t+1200 waits 3800 ms, one
        // that ends at t+4500 waits 1000 ms instead of 500.
        long delay = 5000 + start - System.currentTimeMillis();
        if (delay < 1000L) {
            delay = 1000L;
        }
        scheduler.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    private void execute(Runnable runnable) {
        if (this.future != null) {
            return;
        }
        scheduler.schedule(runnable, 0L, TimeUnit.MILLISECONDS);
    }

    private void open() {
        this.port = SerialPort.find(device);
        long start = System.currentTimeMillis();
        if (this.port != null) {
            status("Opening serial port");
            if (!this.port.isOpen()) {
                try {
                    this.port.open();
                } catch (IOException e) {
                    status("Failed to open port, retrying");
                    schedule(start, this::open);
                    return;
                }
            }
            this.slowOpen = System.currentTimeMillis()-start > 500L;
            if (detect()) {
                return;
            }
            // Second detection a second later; an interrupt during the wait skips it and falls
            // through to closing the port.
            try {
                Thread.sleep(1000L);
                if (detect()) {
                    return;
                }
            } catch (InterruptedException e) {
            }
            status("No e-boards detected");
            close();
        }
        schedule(start, this::open);
    }

    private boolean detect() {
        try {
            status("Searching for serial or bluetooth e-boards");
            // Serial and bluetooth boards are probed first; the port is tried as a Caissa channel
            // only if that yields no manager, and the field is overwritten either way.
            manager = SerialEBoardManager.getInstance(this, scheduler, this.slowOpen, port, receiverFactory);
            if (manager == null) {
                status("Searching for caissa e-boards");
                manager = CaissaManager.getInstance(this, scheduler, port, receiverFactory);
            }
            if (manager != null) {
                manager.start();
                return true;
            }
            return false;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    private void close() {
        if (this.port != null && this.port.isOpen()) {
            try {
                this.port.close();
            } catch (IOException e) {
            }
        }
    }

    void shutdown(EBoardManager manager, Throwable t) {
        if (t != null) {
            t.printStackTrace();
        }
        if (this.manager != manager) {
            return;
        }
        synchronized(lock) {
            manager.stop(t != null);
        }
        // Detects again on the open port; if nothing answers, closes it and retries opening about
        // 5 seconds from now.
        execute(() -> {
            if (!detect()) {
                status("No e-boards detected");
                close();
                schedule(System.currentTimeMillis(), this::open);
            }
        });
    }

    @Override
    public String toString() {
        return this.name;
    }

    public void inventory() {
        if (this.manager != null) {
            this.manager.inventory();
        }
    }
}
