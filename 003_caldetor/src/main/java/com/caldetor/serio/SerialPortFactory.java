package com.caldetor.serio;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class SerialPortFactory {
    private static final Logger LOGGER = Logger.getLogger(SerialPortFactory.class.getName());

    private ScheduledExecutorService scheduler;
    private Map<String, SerialPort> devices = new ConcurrentHashMap<String, SerialPort>();
    /**
     * Static, so listeners are shared by every factory instance, while devices and the scheduler
     * belong to each instance.
     */
    private static Set<SerialPortListener> listeners = new CopyOnWriteArraySet<SerialPortListener>();

    public final Collection<SerialPort> listPorts() {
        // With no listeners nothing scans in the background, so the list is refreshed by probing
        // now.
        if (listeners.size() == 0)
            probe();
        // A live view of the map: later probes change what it shows.
        return Collections.unmodifiableCollection(devices.values());
    }

    public final void addSerialPortListener(SerialPortListener listener) {
        // Holding the set's lock serialises scan(), so two callers cannot both create or both shut
        // down the scheduler.
        synchronized (listeners) {
            listeners.add(listener);
            scan(listeners.size() != 0);
        }
    }

    public final void removeSerialPortListener(SerialPortListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            scan(listeners.size() != 0);
        }
    }

    /**
     * Find a port by name. Like the listPorts() operation, we probe first when no listeners are
     * registered, since then no background scanning is done.
     * 
     * @param name Name of port to find
     * @return port
     */
    public final SerialPort findPort(String name) {
        if (listeners.size() == 0)
            probe();
        return devices.get(name);
    }

    private void scan(boolean enable) {
        if (enable) {
            if (scheduler != null)
                return;
            // A single daemon thread at minimum priority, so scanning never keeps the JVM alive.
            scheduler = Executors.newScheduledThreadPool(1, new ThreadFactory() {

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r);
                    t.setDaemon(true);
                    t.setPriority(Thread.MIN_PRIORITY);
                    t.setName("SerialPort scanner");
                    return t;
                }
            });
            // Probes at once, then 10 seconds after each probe ends. Every throwable is logged,
            // because an escaping one would cancel further runs.
            scheduler.scheduleWithFixedDelay(new Runnable() {

                @Override
                public void run() {
                    try {
                        probe();
                    } catch (Throwable t) {
                        LOGGER.log(Level.SEVERE,
                                "Background thread of SerialPort scanner encountered exception", t);
                    }
                }

            }, 0L, 10L, TimeUnit.SECONDS);
        } else {
            if (scheduler == null)
                return;
            // shutdownNow interrupts a probe in progress; the next listener starts a fresh
            // scheduler.
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    /**
     * A new set of devices were detected. With them, determine what new ports have arrived and what
     * ports are missing. For all changes, report the change to the listener. Update the internal
     * set of SerialPort objects to the new set.
     * 
     * @param newDevices List of devices detected
     */
    protected void detected(List<SerialPort> newDevices) throws SerialPortLibraryError {
        // Starts with every known name. Names seen again are removed, leaving only ports that have
        // vanished.
        Set<String> current = new HashSet<String>(devices.keySet());
        for (SerialPort device : newDevices) {
            SerialPort port = devices.get(device.getName());
            // A known name keeps its existing SerialPort object, and the newly probed one is
            // discarded, so open handles survive probes.
            if (port != null) {
                current.remove(device.getName());
            } else {
                // A listener exception is logged, and the remaining listeners are still notified.
                devices.put(device.getName(), device);
                for (SerialPortListener l : listeners) {
                    try {
                        l.serialPortAdded(device);
                    } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "SerialPort listener encountered exception", e);
                    }
                }
            }
        }
        for (String name : current) {
            SerialPort port = devices.remove(name);
            if (port != null) {
                try {
                    port.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Listeners hear about a removal only after the port has been closed.
            for (SerialPortListener l : listeners) {
                try {
                    l.serialPortRemove(port);
                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "SerialPort listener encountered exception", e);
                }
            }
        }
    }

    /**
     * Probe for changes in devices. This is called periodically while listeners are registered,
     * and on lookups otherwise.
     */
    protected abstract void probe();

}
