/*
 * Drives Caissa boards over a serial port wrapped in an AmbientChannel. getInstance probes the
 * channel for a frequency and only then builds a manager. start queues sendStart, which restarts
 * the channel, sets its time and starts a broadcast task and a watchdog. Each broadcast sends
 * World frames that reset new modules and nack out-of-sync ones, plus an echo request. The
 * watchdog shuts down when no frame arrived in 60 seconds. Incoming Hello, Update and Status
 * messages pass through messageVisitor into the DefaultModule entries in modules, which broadcast
 * also reads.
 */
package com.caldetor.dgt.serial.caissa;

import com.caldetor.ambient.AmbientChannel;
import com.caldetor.ambient.ChannelListener;
import com.caldetor.ambient.ddi.DDIAddress;
import com.caldetor.ambient.frame.DDIFrame;
import com.caldetor.ambient.frame.DDIFrameException;
import com.caldetor.ambient.protocol.EchoRequest;
import com.caldetor.ambient.protocol.SendFrame;
import com.caldetor.ambient.protocol.SetTimeRequest;
import com.caldetor.chess.eboard.EBoardReceiver;
import com.caldetor.dgt.caissa.CaissaReceiver;
import com.caldetor.dgt.serial.EBoardManager;
import com.caldetor.dgt.serial.ModuleListener;
import com.caldetor.dgt.serial.ReceiverFactory;
import com.caldetor.dgt.serial.SerialPortManager;
import com.caldetor.dgt.serial.caissa.protocol.Hello;
import com.caldetor.dgt.serial.caissa.protocol.Message;
import com.caldetor.dgt.serial.caissa.protocol.MessageVisitor;
import com.caldetor.dgt.serial.caissa.protocol.Status;
import com.caldetor.dgt.serial.caissa.protocol.Update;
import com.caldetor.dgt.serial.caissa.protocol.World;
import com.caldetor.serio.SerialPort;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CaissaManager extends EBoardManager {
    static {
        AmbientChannel.register(Hello.class);
        AmbientChannel.register(World.class);
        AmbientChannel.register(Status.class);
        AmbientChannel.register(Update.class);
    }

    private static SecureRandom RANDOM = new SecureRandom();

    /**
     * Seconds between broadcasts and between World frames within one broadcast, and the unit of
     * the delay sent with each frame.
     */
    public static final int BROADCAST_DELAY = 13;

    public static CaissaManager getInstance(SerialPortManager serialPortManager, ScheduledThreadPoolExecutor scheduler, SerialPort port, ReceiverFactory receiverFactory) {
        AmbientChannel channel = new AmbientChannel(port);
        try {
            try {
                // Setup is tried with true, then with false if no frequency comes back; a
                // frequency under either setting counts as a detected board.
                channel.start();
                channel.setup(true);
                Integer frequency = channel.getFrequency();
                if (frequency == null) {
                    channel.setup(false);
                    frequency = channel.getFrequency();
                }
                if (frequency != null) {
                    return new CaissaManager(serialPortManager, scheduler, channel, receiverFactory);
                }
            } finally {
                // The probe channel is stopped and waited for on every path, success included, and
                // sendStart starts it again later; any exception, including one from this wait, is
                // printed and yields null.
                channel.stop().get();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private ScheduledThreadPoolExecutor scheduler;
    private ReceiverFactory receiverFactory;
    private AmbientChannel channel;
    private short magic;

    private CaissaManager(SerialPortManager manager, ScheduledThreadPoolExecutor scheduler, AmbientChannel channel, ReceiverFactory receiverFactory) {
        super(manager);
        this.scheduler = scheduler;
        this.receiverFactory = receiverFactory;
        this.channel = channel;
        status("Caissa " + (channel.isVersion2()?" version 2":" version 1"));
        // nextInt(65535)+1 gives 1..65535, none of which is 0 as a short (65535 becomes -1); every
        // World frame carries it.
        magic = (short) (RANDOM.nextInt(65535)+1);
    }

    @Override
    public CompletableFuture<Void> inventory() {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    protected void start() {
        scheduler.execute(this::sendStart);
    }

    @Override
    protected void stop(boolean error) {
        if (broadcastTask != null) {
            // Interrupts a broadcast sleeping between World frames; sendBroadcast swallows the
            // resulting InterruptedException.
            broadcastTask.cancel(true);
        }
        if (watchdogTask != null) {
            watchdogTask.cancel(false);
        }
        try {
            channel.stop();
        } finally {
            channel.removeDDIChannelListener(listener);
            for (DefaultModule module : modules.values()) {
                module.shutdown();
            }
        }
    }

    public EBoardReceiver eboardReceiver(String serialNr) {
        EBoardReceiver retv = receiverFactory.getEBoardReceiver(serialNr);
        retv.type("Caissa");
        return retv;
    }

    public CaissaReceiver caissaReceiver(String mac) {
        return receiverFactory.getCaissaReceiver(mac);
    }

    /**
     * Keyed by DDI source address, and concurrent so the broadcast task can iterate it while hello
     * adds entries.
     */
    private Map<DDIAddress, DefaultModule> modules = new ConcurrentHashMap<>();
    /**
     * How many more World frames to send even with nothing to reset or nack; each frame sent
     * lowers it by one.
     */
    private volatile int unknownCounter;
    private volatile long lastBroadcast;

    private ChannelListener listener = new ChannelListener() {
        @Override
        public void onTransmitFrame(DDIFrame ddiFrame) {
            if (ddiFrame instanceof SendFrame) {
                System.out.printf("OUT: %s%n", ((SendFrame) ddiFrame).getFrame());
            } else {
                System.out.printf("OUT: %s%n", ddiFrame);
            }
        }

        @Override
        public void onReceiveFrame(DDIFrame frame) {
            System.out.printf("IN : %s%n", frame);
            if (frame instanceof Message) {
                try {
                    ((Message)frame).visit(messageVisitor);
                } catch(Exception e) {
                    // Any failure while handling a message ends this manager with that cause.
                    shutdown(e);
                }
            }
        }

        @Override
        public void onFrameException(DDIFrameException e, ByteBuffer input) {
        }

        @Override
        public void onException(Exception e) {
            shutdown(e);
        }
        
    };

    private ScheduledFuture<?> broadcastTask;
    private int inCount;
    private ScheduledFuture<?> watchdogTask;

    private void sendStart() {
        try {
            for (DefaultModule module : modules.values()) {
                module.startup();
            }
            // Listener first, so no frame received once the channel starts is missed.
            channel.addDDIChannelListener(listener);
            channel.start();
            channel.sendDirect(new SetTimeRequest(DDIAddress.LOCALHOST, (int)(System.currentTimeMillis()/1000)));
            // Fixed rate with the first run now; a run that sleeps past 13 seconds delays the next
            // run rather than overlapping it. On the one-thread scheduler from SerialPortManager,
            // such a run also holds back the watchdog.
            this.broadcastTask = scheduler.scheduleAtFixedRate(this::sendBroadcast, 0, BROADCAST_DELAY, TimeUnit.SECONDS);
            // Baseline for the watchdog, whose first check comes 60 seconds later.
            this.inCount = channel.getInCount();
            this.watchdogTask = scheduler.scheduleWithFixedDelay(this::watchdog, 60, 60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        } catch (Exception e) {
            shutdown(e);
        }
    }

    private void sendBroadcast() {
        try {
            broadcast(channel);
            channel.sendDirect(new EchoRequest(DDIAddress.LOCALHOST));
        } catch (InterruptedException e) {
        } catch (Exception e) {
            shutdown(e);
        }
    }

    private void watchdog() {
        int count = channel.getInCount();
        if (count == this.inCount) {
            // there should have been at least one echo request
            shutdown(null);
        } else {
            this.inCount = count;
        }
    }

    protected void broadcast(AmbientChannel channel) throws IOException, InterruptedException {
        long now = System.currentTimeMillis();
        // Forces at least three World frames when the last broadcast ended over 60 seconds ago;
        // this includes the first run, since lastBroadcast starts at 0. A counter driven below
        // zero returns to 0 here.
        unknownCounter = Math.max(unknownCounter, (now-lastBroadcast) > 60000 ? 3 : 0);

        List<DefaultModule> reset = new LinkedList<>();
        List<DefaultModule> nack = new LinkedList<>();
        for (DefaultModule module : modules.values()) {
            module.broadcast(now);
            // Only NEW modules get a reset entry and only OUTOFSYNC ones a nack entry; other
            // states are left out.
            switch(module.getState()) {
                case NEW:
                    reset.add(module);
                    break;
                case OUTOFSYNC:
                    nack.add(module);
                    break;
            }
        }
        
        int n = reset.size()+nack.size();
        if (n != 0 || unknownCounter > 0) {
            int first = 5;
            // Extra frames beyond the first, which holds 5: n=13 gives (13-5+3)/4 = 2, so delay =
            // 13*3 = 39; any n up to 5 gives 0 and delay 13.
            int remain = (n-first+3)/4; // 4 modules per packet
            int delay = BROADCAST_DELAY*(remain+1);
            World w = new World(DDIAddress.ENDPOINT_BROADCAST);
            w.setMagic(magic);
            for (DefaultModule module : reset) {
                // A full frame is sent, then the thread sleeps 13 seconds before filling a new one
                // with the same magic.
                if (!w.remaining()) {
                    // send current frame
                    channel.sendInfrastructure(delay, w);
                    unknownCounter--;
                    Thread.sleep(BROADCAST_DELAY*1000);

                    w = new World(DDIAddress.ENDPOINT_BROADCAST);
                    w.setMagic(magic);
                }
                // All resets come before any nack, so one frame may hold the last resets and the
                // first nacks.
                w.addReset(module.getIndex(), module.getNackVersion(), (short)module.getBroadcastKey());
            }
            for (DefaultModule module : nack) {
                if (!w.remaining()) {
                    // send current frame
                    channel.sendInfrastructure(delay, w);
                    unknownCounter--;
                    Thread.sleep(BROADCAST_DELAY*1000);

                    w = new World(DDIAddress.ENDPOINT_BROADCAST);
                    w.setMagic(magic);
                }
                w.addNack(module.getIndex(), module.getNackVersion(), module.getOffset());
            }
            // send current frame
            channel.sendInfrastructure(delay, w);
            unknownCounter--;
            // Taken after the last frame, so the 60 second gap is measured from the end of a
            // broadcast.
            lastBroadcast = System.currentTimeMillis();
        }
    }

    private MessageVisitor messageVisitor = new MessageVisitor() {

        @Override
        public void hello(Hello hello) {
            int[] boardAddresses = hello.getBoardAddresses();
            if (boardAddresses.length == 0) {
                return;
            }
            // Taken before the lookup: a new module gets the count of modules already listed as
            // its index, while a known module keeps its own.
            int index = modules.size();
            DefaultModule module = modules.get(hello.getDDISourceAddress());
            if (module == null) {
                module = new DefaultModule(hello.getDDISourceAddress(), index);
                module.init(new ModuleListener(module, CaissaManager.this));
            }
            // A repeated hello restarts the existing module and applies the new hello to it.
            module.startup();
            module.hello(hello);
            // Listed only once its hello has set it up: the broadcast task reads every listed module.
            modules.put(hello.getDDISourceAddress(), module);
        }

        @Override
        public void update(Update update) {
            DefaultModule module = modules.get(update.getDDISourceAddress());
            // Traffic from an unlisted sender makes the following broadcasts send World frames
            // until seven have gone out.
            if (module == null) {
                // unknown module (not yet seen hello)
                unknownCounter = 7;
                return;
            }
            module.update(update);
        }

        @Override
        public void status(Status status) {
            DefaultModule module = modules.get(status.getDDISourceAddress());
            if (module == null) {
                // unknown module (not yet seen hello)
                unknownCounter = 7;
                return;
            }
            module.status(status);
        }
    };
}
