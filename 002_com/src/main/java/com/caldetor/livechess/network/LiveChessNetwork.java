/*
 * Publishes tournaments to viewers through a local web server and announces that server on the
 * network. Each added tournament gets a change tracker whose updates go to the data servlet and
 * the cloud manager. The servlet message for an add or remove is sent under one lock, so those
 * messages leave in order. start brings up the server, then discovery with the bound port and the
 * stored UUID, then a periodic keepalive; stop undoes this and allows a later start.
 */
package com.caldetor.livechess.network;

import com.caldetor.data.DataObject;
import com.caldetor.data.DataOwner;
import com.caldetor.livechess.common.config.ConfigService;
import com.caldetor.livechess.common.discovery.DiscoveryListener;
import com.caldetor.livechess.common.discovery.DiscoveryService;
import com.caldetor.livechess.common.domain.data.TournamentImpl;
import com.caldetor.livechess.network.cloud.CloudManager;
import com.caldetor.livechess.network.servlet.DataServlet;
import com.caldetor.util.exception.ExceptionReport;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class LiveChessNetwork {
    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile LiveChessNetwork current;
    
    public static LiveChessNetwork getInstance() {
        LiveChessNetwork retv = current;
        if (retv == null) {
            synchronized(LiveChessNetwork.class) {
                retv = current;
                if (retv == null) {
                    current = retv = new LiveChessNetwork();
                }
            }
        }
        return retv;
    }
    
    /**
     * Holds the configuration ensuring that the system
     * always has the same UUID.
     */
    private static ServerConfig config = ConfigService.load(ServerConfig.class);
    
    /**
     * One tracker per tournament, keyed by the tournament's data owner. The map is concurrent so
     * objects() can be read while tournaments are added or removed.
     */
    private Map<DataOwner,DataChangeTracker> objects = new ConcurrentHashMap<DataOwner, DataChangeTracker>();
    
    /**
     * Holds the discovery service
     */
    private DiscoveryService discovery;
    
    /**
     * Holds the server
     */
    private Server server;
    
    /**
     * Holds the data servlet
     */
    private DataServlet servlet;

    /**
     * Connector that moves to the next port when the current one is taken
     */
    private SelectChannelConnector connector;
    
    /**
     * Holds the scheduled operation to transmit heartbeats
     */
    private Future<?> keepalive;
    
    private CloudManager manager;

    public LiveChessNetwork() {
        this.manager = new CloudManager();
        this.connector = new SelectChannelConnector() {
            @Override
            public void open() throws IOException {
                // Tries up to six ports. Starting at 1980, each BindException moves one port up,
                // until the attempt at 1985 fails with i at 0 and the exception is rethrown.
                for (int i=5; ; i-- ) {
                    try {
                        super.open();
                        return;
                    } catch (BindException x ) {
                        if (i == 0) {
                            throw x;
                        } 
                        setPort(getPort() + 1);
                        // The channel left by the failed bind is closed and cleared so the next
                        // super.open creates a new one.
                        if (_acceptChannel != null) {
                            try { _acceptChannel.close(); }
                            catch (IOException e) {}
                        }
                        _acceptChannel = null;
                    }
                }
            }
        };
        this.connector.setPort(1980);
        this.servlet = new DataServlet(this);
        ServletContextHandler handler = new ServletContextHandler();
        // The servlet is mapped to the path /data.
        handler.addServlet(new ServletHolder(servlet), "/data");
        this.server = new Server();
        // The server does not stop on JVM shutdown; stop() must be called to stop it.
        this.server.setStopAtShutdown(false);
        this.server.addConnector(this.connector);
        this.server.setHandler(handler);
    }

    private Object lock = new Object();

    private void removeObject(DataObject object) {
        // The tracker leaves the map before the lock is taken, so a second removal of the same
        // tournament finds nothing and returns.
        DataChangeTracker state = objects.remove(DataOwner.get(object));
        if (state == null) 
            return;
        // We perform the removal of the client and subsequent tidyup while
        // being mutually exclusively locked with the addition of new clients
        // so as to ensure order. That is, once removed, no new data for
        // the given object can go out.
        synchronized (lock) {
            state.dispose();
            try {
            servlet.send(servlet.removeMessage(Collections.singleton(state)));
            } catch (IOException io) {
                ExceptionReport.caught(io);
            }
        }
    }
        
    public void add(final TournamentImpl tournament) {
        // Add the new object
        synchronized (lock) {
            // Both listeners are attached before the tracker is stored and announced, so any run
            // it schedules already has its consumers.
            DataChangeTracker state = new DataChangeTracker(tournament);
            state.addDataChangeListener(servlet);
            state.addDataChangeListener(manager);
            objects.put(DataOwner.get(tournament), state);
            try {
                servlet.send(servlet.dataMessage("add", Collections.singleton(state)));
            } catch (IOException io) {
                ExceptionReport.caught(io);
            }            
        }
        // The cloud manager is updated outside the lock; sync is passed the tournament's cloud
        // flag.
        manager.add(tournament);
        manager.sync(tournament, tournament.isCloud());
    }
    
    public void remove(TournamentImpl tournament) {
        removeObject(tournament);
        manager.remove(tournament);
    }

    /**
     * Starts the server and the discovery service, announcing the
     * UUID of this installation and the port the server is listening on.
     * 
     * @throws Exception when stuff happens
     */
    public synchronized void start(final DiscoveryListener listener) throws Exception {
        // Fast-path out
        if (discovery != null) return;
        // The server starts first so the connector's port, possibly moved past 1980, is known when
        // discovery announces it.
        server.start();
        this.discovery = new DiscoveryService(DiscoveryService.GAME_SERVER, connector.getPort(), config.getUuid()) {
            @Override public void duplicate(int mode, InetAddress address, int port, UUID uuid, UUID anotherUuid, long when) {
            }
            @Override public void discovered(int mode, InetAddress address, int port, UUID uuid, UUID anotherUuid, long when) {
                // Announcements are passed straight to the caller's listener; calls to duplicate
                // are ignored.
                listener.discovered(mode, address, port, uuid, anotherUuid, when);
            }};
        discovery.start();
        // Periodically sends a keepalive through the servlet
        keepalive = NetworkScheduler.LOCAL.scheduleWithFixedDelay(new Runnable() { @Override public void run() {
            servlet.keepalive();
        }}, 10*2000L, 10*1000, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        try {
            if (keepalive != null) {
                // cancel(false) lets a keepalive that is already running finish.
                keepalive.cancel(false);
                keepalive = null;
            }
            server.stop();
        } catch (Exception e) {
            ExceptionReport.caught(e);
        } finally {
            // Discovery is stopped even when stopping the server fails, and it is cleared so start
            // can run again.
            if (discovery != null) discovery.stop();
            discovery = null;
        }
    }
    
    public ServerConfig getConfig() {
        return config;
    }
    
    public Collection<DataChangeTracker> objects() {
        // A live view of the tracker map that reflects later adds and removes.
        return objects.values();
    }
}
