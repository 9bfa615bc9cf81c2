/*
 * Maps each DGT command to the byte it sends and the frame class expected back, on top of a byte
 * transport that subclasses supply through receive, drain and the byte counters. Board-wide
 * commands go through normalCommand and addressed ones through busCommand; both send, wait
 * defaultWait ms for the reply, and report a timeout to the callback before throwing. The update
 * commands set updateMode, after which normalCommand waits for a concurrent receiveFrame call to
 * pass the matching frame across updateLock. detect finds new bus addresses by repeated ping
 * rounds.
 */
package com.caldetor.dgt.channel;

import com.caldetor.dgt.DGTProtocol;
import com.caldetor.dgt.DuplicateAddressesException;
import com.caldetor.dgt.TimeoutException;
import com.caldetor.dgt.protocol.BWTimeFrame;
import com.caldetor.dgt.protocol.BatteryStatusFrame;
import com.caldetor.dgt.protocol.BoardDumpFrame;
import com.caldetor.dgt.protocol.BusAddressFrame;
import com.caldetor.dgt.protocol.EEMovesFrame;
import com.caldetor.dgt.protocol.EEStartFrame;
import com.caldetor.dgt.protocol.EEUpdateFrame;
import com.caldetor.dgt.protocol.Frame;
import com.caldetor.dgt.protocol.GameWrittenFrame;
import com.caldetor.dgt.protocol.PingFrame;
import com.caldetor.dgt.protocol.ProtocolHandler;
import com.caldetor.dgt.protocol.SerialNumberFrame;
import com.caldetor.dgt.protocol.TradeMarkFrame;
import com.caldetor.dgt.protocol.VersionFrame;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The basic implementation of the control channel protocol used for DGT device.
 */
public abstract class DGTChannel extends ProtocolHandler implements DGTProtocol {

	/**
	 * Reply timeout in ms for every command; detect adds it to its 1100 ms collection window.
	 */
	private long defaultWait = 250;
	/**
	 * Set by the three update commands; cleared by sendReset() and by every bus command, but not
	 * by sendReset(int).
	 */
	private boolean updateMode = false;
	
	protected abstract long writecount();
	/**
	 * Differences in this count taken around a command give the byte count in timeout reports, and
	 * detect compares it to spot a silent round.
	 */
	protected abstract long readcount();
	
	/**
	 * Read a frame. If a frame is found return the frame.
	 * If the frame is not received by the specified wait time 
	 * the reading will be reset.
	 * @param maxwait in ms ( 0 won't wait )
	 * @return the frame or <code>null</code>
	 * @throws IOException
	 * @throws InterruptedException
	 */
	protected abstract Frame receive(long maxwait) throws IOException, InterruptedException;
	
	/**
	 * Read until no data is available for at least <code>wait</code> 
	 * This method should be implemented with care, it is a good source of 
	 * nasty bug.
	 * @param wait in ms must no be <code>0</code>
	 * @throws InterruptedException
	 * @throws IOException
	 */
	public abstract void drain(long wait) throws InterruptedException,IOException;
	
	@Override
	public synchronized BWTimeFrame sendClock() throws IOException, TimeoutException, InterruptedException {
		return normalCommand(65, BWTimeFrame.class);
	}

	@Override
	public synchronized  BWTimeFrame sendClock(final int address) throws IOException,
			TimeoutException, InterruptedException {
		return busCommand(address, 129 , BWTimeFrame.class);
	}
	
	@Override
	public synchronized BoardDumpFrame sendBoard() throws IOException, TimeoutException, InterruptedException {
		return normalCommand(66,  BoardDumpFrame.class);
	}

	@Override
	public synchronized BoardDumpFrame sendBoard(int address) throws IOException,
			TimeoutException, InterruptedException {
		return busCommand(address, 130 , BoardDumpFrame.class);
	}
	@Override
	public synchronized EEMovesFrame sendChanges(int address) throws TimeoutException,
			IOException, InterruptedException {
        // The type argument is EEUpdateFrame, so only that exact class is accepted as the reply,
        // and it must be a subtype of EEMovesFrame for this to compile.
        return busCommand(address, 131, EEUpdateFrame.class);
	}
	@Override
	public synchronized EEMovesFrame sendRepeatChanges(int address) throws TimeoutException,
			IOException, InterruptedException {
		return busCommand(address, 132, EEUpdateFrame.class);
	}
	@Override
	public synchronized GameWrittenFrame sendSetStartGame(int address) throws TimeoutException,
			IOException, InterruptedException {
		return busCommand(address,133 , GameWrittenFrame.class);
	}
	@Override
	public synchronized EEMovesFrame sendFromStart(int address) throws TimeoutException,
			IOException, InterruptedException {
		return busCommand(address,134 , EEStartFrame.class);
	}
	@Override
	public synchronized PingFrame sendPing(int address) throws TimeoutException, IOException,
			InterruptedException {
		return busCommand(address, 0x87 , PingFrame.class);
	}
	@Override
	public synchronized PingFrame sendIngnoreNextPing(int address) throws TimeoutException,
			IOException, InterruptedException {
		return busCommand(address,0x8a , PingFrame.class);
	}
	@Override
	public synchronized void sendUpdate() throws IOException, InterruptedException {
        // Update mode is set before sending so later board-wide commands get their replies through
        // receiveFrame; no reply is read here.
        updateMode = true;
		send(67);
	}
	@Override
	public synchronized void sendUpdateBoard() throws IOException, InterruptedException {
        updateMode = true;
		send(68);
	}
	@Override
	public synchronized SerialNumberFrame sendSerialNumber() throws IOException, TimeoutException,
			InterruptedException {
		return normalCommand(69, SerialNumberFrame.class);
	}
	@Override
	public synchronized BusAddressFrame sendBusAddress() throws IOException, TimeoutException,
			InterruptedException {
		return normalCommand(70, BusAddressFrame.class);
	}
	@Override
	public synchronized TradeMarkFrame sendTradeMark() throws IOException, TimeoutException,
			InterruptedException {
		return normalCommand(71, TradeMarkFrame.class);
	}
	@Override
	public synchronized VersionFrame sendVersion() throws IOException, TimeoutException,
			InterruptedException {
		return normalCommand(77, VersionFrame.class);
	}
	@Override
	public synchronized VersionFrame sendVersion(int address) throws IOException,
			TimeoutException, InterruptedException {
		return busCommand(address, 139, VersionFrame.class);
	}
	@Override
	public synchronized void sendUpdateNice() throws IOException, InterruptedException {
        updateMode = true;
		send(75);
	}
	@Override
	public synchronized EEMovesFrame sendEEMoves() throws IOException, TimeoutException, InterruptedException {
		return normalCommand(73,  EEMovesFrame.class);
	}
	@Override
	public synchronized BatteryStatusFrame sendBatteryStatus() throws IOException, TimeoutException,
			InterruptedException {
		return normalCommand(76,  BatteryStatusFrame.class);
	}
	@Override
	public synchronized void sendReset() throws IOException, InterruptedException {
        updateMode = false;
		send(64);
	}
	@Override
	public synchronized void sendReset(int address) throws IOException, InterruptedException {
		send(address, 0x89);
	}
	
	@Override
	public synchronized Integer[] detect(Integer... known) throws IOException,
			InterruptedException, TimeoutException, DuplicateAddressesException {
		// Post-decremented below, so detect returns on the third silent round; the count is never
		// reset, so silent rounds need not be consecutive.
		int silencecount = 2;
		// Known addresses are seeded so they are silenced like found ones, then removed before
		// returning so only new addresses are reported.
		final Set<Integer> found = new HashSet<Integer>( Arrays.asList(known) );
		final Set<Integer> duplicate = new HashSet<Integer>();
		while ( true ) {
			// Silencing the known, found and duplicate addresses first leaves only other devices
			// to answer the ping to address 0. Timeouts from duplicates are ignored, but one from
			// a found or known address propagates out of detect.
			for (Integer address : duplicate) {
				try {
					sendIngnoreNextPing(address );
				} catch ( TimeoutException ex ) {
					// Nop... 
				}
			}
			for (Integer address : found) {
				sendIngnoreNextPing(address );
			}
			final Set<Integer> responded = new HashSet<Integer>(); 
			// Taken after the silencing pings, so their replies do not count against silence.
			final long beforecount = readcount();
			send(0, 0x87);
			Frame f;
			// Collects replies until none arrives for 1100 ms plus defaultWait (1350 ms with the
			// default 250).
			while ( (f = receive(1100 + defaultWait)) != null) {
				if ( f.getClass() == PingFrame.class ) {
					final Integer address = f.frameAddress();
					if ( address != null ) {
						// An address answering twice in one round becomes a duplicate; non-ping
						// frames and frames without an address are ignored.
						if ( ! responded.add(address) ) {
							// Means we have already encountered this address
							duplicate.add(address);
						}
					}
				}
			}
			responded.removeAll(duplicate);
					
			// Silence means no byte at all arrived after the ping, not just no new PingFrame.
			boolean silence = (readcount() == beforecount);
			if ( silence ) {
				// Example from 2: silent round (2 to 1), replies (found grows), silent (1 to 0),
				// silent (test sees 0 and returns).
				if ( silencecount-- == 0 ) {
					found.removeAll(Arrays.asList(known));
					if ( duplicate.size() != 0 ) {
						throw new DuplicateAddressesException(found.toArray(new Integer[found.size()]), duplicate.toArray(new Integer[duplicate.size()]));					
					}
					return found.toArray(new Integer[found.size()]);
				}
			} else {
				found.addAll(responded);
			}
		}
	}
	
	@Override
	public synchronized void sendBusMode() throws IOException,InterruptedException {
		send(74);
	}
	@Override
	public synchronized void sendEndBusMode() throws IOException,InterruptedException {
		send(136);
	}
	
	@Override
	public boolean ping(int address) throws IOException, InterruptedException {
		try {
			sendPing(address);
			return true;
		} catch (TimeoutException ex ) {
			return false;
		}
	}

    @Override
	public Frame receiveFrame(long maxwait) throws IOException, InterruptedException {
        while (true) {
            final Frame retv = receive(maxwait);
            if (retv == null) {
                return null;
            } else if (! updateMode ) {
                return retv;                
            } else {
                synchronized(updateLock) {
                    if ( retv.getClass() == updateClass ) {
                        updateFrame = retv;
                        updateLock.notifyAll();
                    } else {
                        return retv;
                    }
                }
            }
        }
    }
	
	@SuppressWarnings("unchecked")
	private <T extends Frame> T busCommand(int address, int cmd, Class<T> cls) throws TimeoutException, InterruptedException, IOException {
        // Addressed commands clear update mode, so later board-wide commands read their replies
        // directly again.
        updateMode = false;
		long c = readcount();
		send(address, cmd);
		while (true) {
			// Each receive gets a fresh defaultWait, so dropped unrelated frames can stretch the
			// total wait beyond it.
			Frame retv = receive(defaultWait);
			if ( retv == null ) {
				c = readcount() - c;
				getCallback().timeout(this, address, defaultWait,  c);
				throw new TimeoutException(c, "Timeout reading %d, waited %dms, read %d bytes", address, defaultWait, c);
			}
			// The reply needs exactly the requested class, not a subclass, and the address the
			// command went to.
			if ( retv.getClass() == cls && retv.frameAddress() == address ) {
				return (T)retv;
			}
			
		}
	}

    /**
     * Hand-off between normalCommand and receiveFrame in update mode; updateClass is null when no
     * command waits.
     */
    private Object updateLock = new Object();
    private Class<? extends Frame> updateClass;
    private volatile Frame updateFrame;
	
	@SuppressWarnings("unchecked")
	private <T extends Frame> T normalCommand(int cmd, Class<T> cls) throws TimeoutException, InterruptedException, IOException {
		Frame retv;
		long c = readcount();
        if ( updateMode ) {
            // Sending while holding updateLock means receiveFrame cannot deliver the reply until
            // wait releases the lock, so it is not missed.
            synchronized(updateLock) {
                updateClass = cls;
                updateFrame = null;
                send(cmd);
                updateLock.wait(defaultWait);
                // Clearing updateClass returns later frames of this class to receiveFrame's
                // caller.
                updateClass = null;
                if ( updateFrame != null) {
                    retv = updateFrame;
                } else {
                    retv = null;
                }
            }
        } else {
            send(cmd);
            // Outside update mode the first frame received is taken as the reply.
            retv = receive(defaultWait);
        }
        if ( retv != null ) {
			return (T)retv;
		}
		c = readcount() - c;
		getCallback().timeout(this, defaultWait, c);
		throw new TimeoutException(c, "Timeout waited %dms, read %dbytes", defaultWait, c);							
	}
    
    public void setDefaultTimeout(long timeout) {
        defaultWait = timeout;
    }
    
    public long getDefaultTimeout() {
        return defaultWait;
    }

    public void init() throws IOException {
    }
	
}
