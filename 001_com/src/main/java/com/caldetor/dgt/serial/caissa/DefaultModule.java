/*
 * Keeps the live view of one module and its boards, driven by parsed Hello, Update and Status
 * messages. A hello rebuilds the module's identity and board list, then resets the TransmitBuffer.
 * Updates and statuses resync the calibration, advance the tail and feed segments into the buffer,
 * whose deliver hook passes decoded bytes to boards. init must run before hello, and hello must
 * run before update, status or broadcast, since those use the listener, calibration and boards.
 */
package com.caldetor.dgt.serial.caissa;

import com.caldetor.ambient.ddi.DDIAddress;
import com.caldetor.chess.eboard.EBoard;
import com.caldetor.chess.eboard.EBoardState;
import com.caldetor.dgt.Battery;
import com.caldetor.dgt.caissa.Module;
import com.caldetor.dgt.caissa.ModuleState;
import com.caldetor.dgt.frame.FrameException;
import com.caldetor.dgt.serial.VoltageBattery;
import com.caldetor.dgt.serial.caissa.protocol.Hello;
import com.caldetor.dgt.serial.caissa.protocol.Status;
import com.caldetor.dgt.serial.caissa.protocol.Update;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DefaultModule implements Module {

	private DDIAddress address;
	private DefaultClockCalibration calibration;
	private UUID uuid;
	private Battery battery;
	private int index;
	private int nackVersion = 1;
	private short tail;
	private CaissaEBoard[] boards;
	private String version;
	private int protocol;
	private CaissaModuleListener listener;
	/**
	 * Copies the record body and hands it to the board in that slot at that board's memory offset.
	 * Indices with no board are dropped, and FrameException is routed to exception.
	 */
	private TransmitBuffer buffer = new TransmitBuffer() {
		
		@Override
		public void deliver(int index, int offset, ByteBuffer buffer) {
			if ( boards==null || index<0 || index>=boards.length ) {
				return;
			}
			byte[] array = new byte[buffer.remaining()];
			buffer.get(array);
			try {
				boards[index].update(offset, array);
			} catch (FrameException e) {
				exception(e);
			}
		}

	};
	private ModuleState state;
	
	public DefaultModule(DDIAddress address, int index) {
		this.address = address;
		this.index = index;
	}
		
	void init(CaissaModuleListener listener) {
		this.listener = listener;
	}
	
	private void exception(FrameException e) {
	}

	void hello(Hello hello) {
		// Boards are looked up by address, so a board that reappears in a new hello keeps its
		// object and listener. Boards not listed again are dropped.
		Map<Integer,CaissaEBoard> old = new HashMap<>();
		if ( boards!=null ) {
			for (CaissaEBoard board : boards) {
				old.put(board.getAddress(), board);
			}
		}
		int[] addresses = hello.getBoardAddresses();
		calibration = new DefaultClockCalibration(hello.getUptime());
		uuid = hello.getUUID();
		battery = new VoltageBattery(hello.getBattery());
		version = hello.getVersion();
		protocol = hello.getProtocol();
		boards = new CaissaEBoard[addresses.length];
		for (int i = 0; i < boards.length; i++) {
			boards[i] = old.get(addresses[i]);
			if ( boards[i]==null ) {
				CaissaEBoard board = boards[i] = new CaissaEBoard(this, addresses[i]);
				CaissaBoardListener boardListener = listener.boardListener(boards[i]);
				board.init(boardListener);
			}
		}
		state(ModuleState.NEW);
		// After a hello the stream offset, per-board memory offsets and queued segments all
		// restart at zero.
		buffer.reset();
	}

	int getIndex() {
		return index;
	}

	/**
	 * Requires hello to have listed at least one board.
	 */
	int getBroadcastKey() {
		return boards[0].getAddress();
	}

	public DDIAddress getAddress() {
		return address;
	}

	@Override
	public String getMacAddress() {
		return address.toMACString();
	}

	public UUID getUuid() {
		return uuid;
	}

	int getNackVersion() {
		return nackVersion;
	}

	public ClockCalibration getCalibration() {
		return calibration;
	}
	
	@Override
	public Battery getBattery() {
		return battery;
	}

	short getOffset() {
		return buffer.getOffset();
	}

	@Override
	public String getVersion() {
		return version;
	}

	public int getProtocol() {
		return protocol;
	}

	private void tail(short newTail) {
		// Wrapping 16-bit compare: with tail 0x7FF0 and newTail 0x8010 the short difference is 32,
		// so the tail advances. An older value gives a negative difference and is ignored.
		if ( (short)(newTail-tail)>0 ) {
			tail = newTail;
		}
	}
	
	/**
	 * The calibration is synced first so the reference clock built for this update's board clocks
	 * uses the new uptime. Clock frame errors for a board are ignored.
	 */
	void update(Update update) {
		short uptime = update.getUptime();
		calibration.sync(uptime);
		CaissaReferenceClock caissaTime = new CaissaReferenceClock(calibration, update.getTimestamp());
		for (int i = 0; i < boards.length; i++) {
			CaissaEBoard board = boards[i];
			try {
				board.clock(update.getClock(i, caissaTime));
			} catch (FrameException e) {
			}
		}
		// The tail is the end of this segment; for example, offset 100 with length 20 gives 120.
		tail((short)(update.getOffset()+update.getLength()));
		updateState(update.getAck(), buffer.add(update.getSegment()));
		for (int i = 0; i < boards.length; i++) {
			boards[i].state(update.isResponding(i) ? EBoardState.ACTIVE : EBoardState.NOTRESPONDING);
		}
	}
	
	void status(Status status) {
		calibration.sync(status.getUptime());
		battery = new VoltageBattery(status.getBattery());
		tail(status.getTail());
		updateState(status.getAck(), false);
		for (int i = 0; i < boards.length; i++) {
			boards[i].state(status.isResponding(i) ? EBoardState.ACTIVE : EBoardState.NOTRESPONDING);
		}
		listener.battery(battery);
	}

	/**
	 * ALIVE needs no queued segments and the buffer offset equal to the tail. Otherwise the state
	 * is SYNCHRONISING if this call wrote data, else OUTOFSYNC.
	 */
	private void updateState(byte ack, boolean processed) {
		if ( buffer.isSync() && buffer.getOffset()==tail ) {
			state(ModuleState.ALIVE);
		} else {
			state(processed ? ModuleState.SYNCHRONISING : ModuleState.OUTOFSYNC);
			// Signed byte difference: with ack 1 and nackVersion 1 the result is 0, so nackVersion
			// becomes 2. With ack 0 it is -1 and nothing changes.
			if ( (byte)(ack-(byte)nackVersion)>=0 ) {
				nackVersion++;
			}				
		}
	}

	@Override
	public ModuleState getState() {
		return state;
	}

	void broadcast(long now) {
		// Marks the module DEAD and every board INACTIVE once now is more than 180000 past the
		// last sync.
		if ( now-calibration.sync()>180_000L ) {
			state(ModuleState.DEAD);
			for (int i = 0; i < boards.length; i++) {
				boards[i].state(EBoardState.INACTIVE);
			}
		}
	}

	void state(ModuleState state) {
		if ( this.state==state ) return;
		this.state = state;
		listener.state(state);
	}
	
	@Override
	public List<EBoard> getEBoard() {
		// The list is a view of the current array; a later hello replaces the array, so lists
		// taken earlier keep the old boards.
		return Arrays.asList(boards);
	}
	
	public void shutdown() {
		state(ModuleState.NOT_LISTENING);
	}
	
	public void startup() {
		state(ModuleState.SYNCHRONISING);
	}

}
