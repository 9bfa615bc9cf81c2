/*
 * Exchanges frames with chess e-boards over a serial port, either with one board in normal mode or
 * with several addressed boards in bus mode. Commands go out through `write`. Replies are gathered
 * by `read` into one shared 16384-byte buffer, and `newNormalFrame` or `newBusFrame` turns the
 * buffer into a typed frame. The `send` overloads pair a command with the reply type they wait
 * for, and `detect` repeats ping rounds to list the bus addresses that answer. Every error path
 * bumps a counter, and every byte and frame is reported to a `Listener`.
 */
package com.caldetor.dgt.serial;

import com.caldetor.dgt.ReferenceClock;
import com.caldetor.dgt.ReferenceClockSource;
import com.caldetor.dgt.WiredReferenceClock;
import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.FrameException;
import com.caldetor.dgt.frame.FrameType;
import com.caldetor.dgt.frame.type.BWTimeType;
import com.caldetor.dgt.frame.type.BatteryType;
import com.caldetor.dgt.frame.type.BoardDumpType;
import com.caldetor.dgt.frame.type.BusAddressType;
import com.caldetor.dgt.frame.type.EEMovesType;
import com.caldetor.dgt.frame.type.EEStartType;
import com.caldetor.dgt.frame.type.EEUpdateType;
import com.caldetor.dgt.frame.type.EmptyFrameType;
import com.caldetor.dgt.frame.type.SerialNumberType;
import com.caldetor.dgt.frame.type.StringType;
import com.caldetor.dgt.frame.type.UnknownType;
import com.caldetor.dgt.frame.type.VersionType;
import com.caldetor.dgt.serial.bus.BusBoardFrame;
import com.caldetor.serio.SerialPort;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DGTProtocol{
	/**
	 * Callbacks fired while bytes and frames move through the port; `NULL` does nothing and is the
	 * default unless the frame-logger system property is set.
	 */
	public interface Listener{
		void read(int value);
		void error(String error);
		void sizeerror();
		void received(EBoardFrame<?> frame);
		void frame(boolean bus);
		void write(int value);
		void exception(int value,IOException ex);
		void exception(IOException ex);
		void complete(ByteBuffer buffer);
		void timeout(ByteBuffer buffer);
		
		public static final Listener NULL=new Listener(){
			public void read(int value){}
			public void error(String error){}
			public void sizeerror() {}
			public void received(EBoardFrame<?> frame){}
			public void frame(boolean bus) {}
			public void write(int value){}
			public void exception(int value,IOException ex){}
			public void exception(IOException ex){};
			public void complete(ByteBuffer buffer){}
			public void timeout(ByteBuffer buffer) {}};		
	}
	
	private SerialPort port;
	/**
	 * Reused by every `read`, so a returned buffer is overwritten by the next read; 1<<14 covers
	 * the largest 14-bit size field, 16383.
	 */
	private ByteBuffer buffer=ByteBuffer.allocate(1<<14);
	/**
	 * Milliseconds to wait for the first byte of a reply in the command/reply `send` overloads.
	 */
	private long protocolDelay;
	/**
	 * Milliseconds of silence allowed between bytes once a reply has started arriving.
	 */
	private long protocolTimeout;
	private Listener listener;
	private int framingError;
	private int frameError;
	private int frameReadError;
	private int frameUnknowError;
	private int invalidTypeError;
	private int checksumError;
	private int badLengthError;
	/**
	 * Byte counters: `rx` includes stray bytes skipped before a frame start; `tx` counts only
	 * bytes passed through `write`.
	 */
	private int rx,tx;
	private ReferenceClockSource clockSource=WiredReferenceClock.SOURCE;
	
	public DGTProtocol(SerialPort port){
		// Same values as `setWiredTiming`.
		protocolDelay=250;
		protocolTimeout=10;	
		listener=Listener.NULL;
		this.port=port;
		if(System.getProperty("com.caldetor.livechess.framelogger")!=null){
			listener=new DefaultLogger(port.getName());
		}
	}

	public long getProtocolDelay(){
		return protocolDelay;
	}
	
	public void setProtocolDelay(long protocolDelay){
		this.protocolDelay=protocolDelay;
	}

	public long getProtocolTimeout(){
		return protocolTimeout;
	}
	
	public void setProtocolTimeout(long protocolTimeout){
		this.protocolTimeout=protocolTimeout;
	}

	
	public ReferenceClockSource getClockSource(){
		return clockSource;	
	}
	
	public void setClockSource(ReferenceClockSource clockSource){
		this.clockSource=clockSource;	
	}

	public int getFramingError() {
		return framingError;
	}

	public int getFrameError() {
		return frameError;
	}

	public int getFrameReadError() {
		return frameReadError;
	}

	public int getInvalidTypeError() {
		return invalidTypeError;
	}

	public int getFrameUnknowError() {
		return frameUnknowError;
	}

	public int getChecksumError() {
		return checksumError;
	}

	public int getBadLengthError() {
		return badLengthError;
	}

	
	/**
	 * Counter hooks called from the read and parse paths; protected so subclasses can override
	 * them.
	 */
	protected void framingError(){
		framingError++;
	}
	
	protected void frameError(){
		frameError++;
	}

	protected void frameReadError(){
		frameReadError++;
	}

	protected void frameUnknow(BusBoardFrame<?> frame){
		frameUnknowError++;
	}

	protected void invalidTypeError(){
		invalidTypeError++;
	}

	protected void checksumError(){
		checksumError++;
	}

	protected void badLengthError(){
		badLengthError++;
	}

	public void busMode() throws IOException,InterruptedException{
		// `busMode` and `normalMode` differ only in the last flag passed to `setup`.
		port.setup(9600,8,SerialPort.ONE_STOP,SerialPort.NO_PARITY,2,true,false);
	}

	public void normalMode() throws IOException,InterruptedException{
		port.setup(9600,8,SerialPort.ONE_STOP,SerialPort.NO_PARITY,2,true,true);
	}


	public SerialPort getSerialPort(){
		return port;
	}
	
	/**
	 * Each `FrameException` counts a frame error and starts a fresh read with the full `wait`, so
	 * a stream of bad frames can keep this loop running past `wait`; `null` means the read timed
	 * out or the frame was rejected for size.
	 */
	public EBoardFrame<?> normalFrame(long wait) throws IOException{
		while(true){
			try{
				listener.frame(false);
				EBoardFrame<?> frame=newNormalFrame(read(false,wait),clockSource.now());
				if(frame==null) return null;
				listener.received(frame);
				// Bytes still between the buffer's position and limit after the frame is built are
				// counted as a read error, but the frame is still returned.
				if(buffer.hasRemaining()) frameReadError();
				return frame;
			}catch(FrameException ex){
				frameError();
			}
		}
	}
	
	public BusBoardFrame<?> busFrame(long wait) throws IOException{
		while(true){
			try{
				listener.frame(true);
				// Same retry scheme as `normalFrame`, using bus framing, which needs at least six
				// bytes.
				BusBoardFrame<?> frame=newBusFrame(read(true,wait),clockSource.now());
				if(frame==null) return null;
				listener.received(frame);

				if(buffer.hasRemaining()) frameReadError();
				if(frame.getType() instanceof UnknownType) frameUnknow(frame);
				return frame;
			}catch(FrameException ex){
				frameError();
			}
		}
	}
	
	public void send(int value) throws IOException{
		 // Write failures go to the listener and are then rethrown to the caller.
		 try{
			 write(value);
			 listener.write(value);
		 }catch(IOException ex){
			 listener.exception(value,ex);
			 throw ex;
		 }
	}
	
	/**
	 * Low-level write that bypasses the listener; callers report bytes themselves.
	 */
	protected void write(int value) throws IOException{
		port.write(value);
		tx++;
	}

	/**
	 * Returns the flipped shared buffer holding one whole frame, header included, or `null` on
	 * timeout. Until the first frame byte arrives the limit is `start+wait`; after any accepted
	 * byte, a gap longer than `protocolTimeout` ends the read with `null`, even mid-frame.
	 */
	protected ByteBuffer read(boolean bus,long wait) throws IOException{
		long start=System.currentTimeMillis();
		long deadline=start+wait;
		boolean timedout=true;
		// The limit starts at full capacity and is narrowed once the size field is known.
		buffer.clear();
		while(buffer.hasRemaining()){
			int b=port.read();
			if(b<0){
				long now=System.currentTimeMillis();
				if(timedout&&now>=deadline){
					listener.timeout(buffer);
					return null;
				}
				if(!timedout){ // once bytes have arrived, wait at most
					       // protocolTimeout for the next one
					deadline=now+protocolTimeout;
					timedout=true;
				}
			}else{
				listener.read(b);
				rx++;
				switch(buffer.position()){
				case 0:
					// a frame starts with a byte that has the high bit set
					if(b<0x80) continue;
					start=System.currentTimeMillis();
					//$FALL-THROUGH$
				
				default:
					// Through `add`, any byte with the high bit set restarts the frame, wherever
					// it appears.
					add(b);
					break;
				case 2:
					add(b);
					if(buffer.position()==3){
						// The size field is two 7-bit halves and counts the whole frame, header
						// included; for example, 0x86 0x00 0x43 gives size 67.
						int size=((buffer.get(1)&0x7f)<<7)|buffer.get(2);
						// A size smaller than the header itself (3 bytes normal, 6 bus) cannot be
						// a frame, so the partial frame is dropped and scanning resumes.
						if(size<(bus?6:3)){
							buffer.clear();
							listener.sizeerror();
							break;
						}
						// The loop ends when the position reaches this limit, i.e. after exactly
						// `size` bytes.
						buffer.limit(size);
					}
				}
				timedout=false;
			}

		}
		// Position 0 and limit `size` let the frame builders index from the type byte.
		buffer.flip();
		listener.complete(buffer);
		
		return buffer;
	}

	private void add(int b){
		// A high-bit byte marks the start of a frame, so whatever was collected before it is
		// discarded.
		if(b>=0x80) buffer.clear();
		buffer.put((byte)b);
	}

	public int getBytesRead(){
		return rx;
	}

	public int getBytesWritten(){
		return tx;
	}
	
	/**
	 * Bus-mode commands: each sends the addressed four-byte command and waits for a reply of the
	 * given type from the same address.
	 */
	public EBoardFrame<BWTimeType> sendClock(int address) throws IOException,TimeoutException,InterruptedException{
		return send(address,0x81,FrameType.BWTIME);
	}

	public EBoardFrame<BoardDumpType> sendBoard(int address) throws IOException,TimeoutException,InterruptedException{
		return send(address,0x82,FrameType.BOARDDUMP);
	}

	public EBoardFrame<EEUpdateType> sendChanges(int address) throws TimeoutException,IOException,InterruptedException{
		return send(address,0x83,FrameType.EEUPDATE);
	}

	public EBoardFrame<EEUpdateType> sendRepeatChanges(int address) throws TimeoutException,IOException,InterruptedException{
		return send(address,0x84,FrameType.EEUPDATE);
	}

	public EBoardFrame<EmptyFrameType> sendSetStartGame(int address,boolean optional) throws TimeoutException,IOException,InterruptedException{
		// With `optional` set, silence yields `null` instead of a `TimeoutException`.
		return send(address,0x85,FrameType.GAMEWRITTEN,optional);
	}

	public EBoardFrame<EEStartType> sendFromStart(int address) throws TimeoutException,IOException,InterruptedException{
		return send(address,0x86,FrameType.EESTART);
	}

	public void sendPingBroadcast() throws IOException,InterruptedException{
		send(0,0x87);
	}
	
	public EBoardFrame<EmptyFrameType> sendPing(int address) throws TimeoutException,IOException,InterruptedException{
		return send(address,0x87,FrameType.PING);
	}
	
	private void sendRPing(int address) throws IOException{
		// same command as sendRandimizePing, without waiting for a reply
		send(address,0x92);
	}	

	public void sendEndBusMode(int address) throws IOException{
		send(address,0x88);
	}
		
	public void sendReset(int address) throws IOException,InterruptedException{
		send(address,0x89);
	}

	public EBoardFrame<EmptyFrameType> sendIngnoreNextPing(int address) throws TimeoutException,IOException,InterruptedException{
		return send(address,0x8a,FrameType.PING);
	}

	public EBoardFrame<VersionType> sendVersion(int address) throws IOException,TimeoutException,InterruptedException{
		return send(address,0x8b,FrameType.VERSION);
	}

	public EBoardFrame<SerialNumberType> sendSerialNumber(int address) throws IOException,TimeoutException,InterruptedException{
		return send(address,0x91,FrameType.SERIALNUMBER);
	}

	public EBoardFrame<EmptyFrameType> sendRandimizePing(int address) throws TimeoutException,IOException,InterruptedException{
		return send(address,0x92,FrameType.PING);
	}
	
	/**
	 * Reports only whether a PING reply came within `protocolDelay`; I/O errors still propagate.
	 */
	public boolean ping(int address) throws IOException,InterruptedException{
		try{
			sendPing(address);
			return true;
		}catch(TimeoutException ex){
			return false;
		}
	}

	/**
	 * Repeats rounds until a broadcast ping draws no PING reply. Each round switches boards to bus
	 * mode and asks every known address to skip the next broadcast, so the broadcast mainly draws
	 * replies from boards not yet known. Two replies with one address in a round mark it
	 * duplicate. Each duplicate address gets one randomize request, and detection then restarts
	 * from an empty map. The result is a view of the internal map.
	 */
	public Collection<DetectionState> detect(Collection<Integer> addresses) throws IOException,InterruptedException{
		Map<Integer,DetectionState> states=new HashMap<>();
		Set<Integer> dups=new HashSet<>();
		for(int address:addresses) states.put(address,new DetectionState(address));
		Set<Integer> responded;
		while(true){
			// put all boards in bus mode and have every known address
			// ignore the next broadcast ping
			sendToBusMode();
			Thread.sleep(200);
			for(DetectionState state:states.values()){
				try{
					state.ignore();
					sendIngnoreNextPing(state.getAddress());
					state.reply();
				}catch(TimeoutException ex){
					if(!state.isDuplicate()) state.timeout();
				}
			}
			responded=new HashSet<>();
			// Snapshot of the received-byte count, used to tell whether the broadcast drew any
			// traffic.
			int rx=getBytesRead();
			boolean noresponse=true;
			sendPingBroadcast();
			while(true){
				// Each frame gets a fresh 1100 ms wait, so the round lasts until the bus has been
				// quiet that long; frames other than PING are ignored.
				BusBoardFrame<?> f=busFrame(1100);
				if(f==null){
					if(rx==getBytesRead()||noresponse){
						boolean duplicate=false;
						for(DetectionState state:states.values()){
							// ask each newly found duplicate to randomize its
							// address and drain any replies
							if(state.isDuplicate()&&dups.add(state.getAddress())){
								duplicate=true;
								sendRPing(state.getAddress());
								while(busFrame(1100)!=null);
							}
						}
						if(duplicate){
							// start over with an empty state map
							states.clear();
							break;
						}
						return states.values();
					}
					// responses were received; run another detection cycle
					break;
				}else if(f.getType()==FrameType.PING){
					noresponse=false;
					int address=f.getAddress();
					DetectionState state=states.get(address);
					if(state==null){
						state=new DetectionState(address);
						states.put(address,state);
					}
					if(responded.add(address)){
						state.detected();
					}else{
						// a second reply for the same address in this cycle
						state.duplicate();
					}
				}
			}
		}
	}
	
	private void send(int address,int command) throws IOException{
		// The 14-bit address is split into two 7-bit bytes; for example, address 300 gives hi=2,
		// lo=44, and with command 0x87 the check byte is (135+2+44)&0x7f=53.
		int hi=(address>>>7)&0x7f;
		int lo=address&0x7f;
		int crc=(command+hi+lo)&0x7f;
		write(command);
		write(hi);
		write(lo);
		write(crc);
		// The listener hears about the bytes only after all four are written; a failed write
		// propagates without `listener.exception`.
		listener.write(command);
		listener.write(hi);
		listener.write(lo);
		listener.write(crc);
	}

	private <T extends FrameType> EBoardFrame<T> send(int address,int cmd,FrameType type) throws TimeoutException,InterruptedException,IOException{
		return send(address,cmd,type,false);
	}
	
	private <T extends FrameType> EBoardFrame<T> send(int address,int cmd,FrameType type,boolean optional) throws TimeoutException,InterruptedException,IOException{
		send(address,cmd);
		while(true){
			BusBoardFrame<?> retv=busFrame(protocolDelay);
			if(retv==null) if(optional) return null;
			else throw new TimeoutException(String.format("Timeout reading %d",address));
			// Replies of another type or from another address are dropped and a new read starts
			// with a full `protocolDelay`, so unrelated traffic can stretch the total wait.
			if(retv.getType()!=type||retv.getAddress()!=address) continue;
			return (EBoardFrame<T>)retv;
		}
	}
	
	protected BusBoardFrame<?> newBusFrame(ByteBuffer buffer,ReferenceClock clock) throws FrameException{
		if(buffer==null) return null;

		if(buffer.remaining()<6){
			listener.sizeerror();
			badLengthError();
			return null;
		}
		
		if(invalidChecksum(buffer)){
			listener.error("checksum");
			checksumError();
			return null;
		}

		int type=buffer.get(0)&0xff;
		// Bytes 3 and 4 carry the sender's address as two 7-bit halves.
		int address=(buffer.get(3)<<7)|buffer.get(4);
		buffer.position(5);
		// The payload seen by the frame runs from byte 5 up to, but not including, the trailing
		// check byte.
		buffer.limit(buffer.limit()-1);

		switch(type){
		case 0x85:
			return new BusBoardFrame<EEUpdateType>(address,FrameType.EEUPDATE,buffer,clock);
		case 0x84:
			return new BusBoardFrame<BWTimeType>(address,FrameType.BWTIME,buffer,clock);
		case 0x83:
			return new BusBoardFrame<BoardDumpType>(address,FrameType.BOARDDUMP,buffer,clock);
		case 0x88:
			return new BusBoardFrame<EmptyFrameType>(address,FrameType.GAMEWRITTEN,buffer,clock);
		case 0x87:
			return new BusBoardFrame<EmptyFrameType>(address,FrameType.PING,buffer,clock);
		case 0x86:
			return new BusBoardFrame<EEStartType>(address,FrameType.EESTART,buffer,clock);
		case 0x89:
			return new BusBoardFrame<VersionType>(address,FrameType.VERSION,buffer,clock);
		case 0xb0:
			return new BusBoardFrame<SerialNumberType>(address,FrameType.SERIALNUMBER,buffer,clock);
		default:
			return new BusBoardFrame<UnknownType>(address,new UnknownType(type),buffer,clock);
		}
	}

	/**
	 * The last byte must equal the sum of all earlier bytes mod 128; for example, 0x87 0x00 0x06
	 * 0x00 0x05 sums to 146, so the check byte is 0x12. Signed `get` values do not change the
	 * result, because 256 is a multiple of 128.
	 */
	private boolean invalidChecksum(ByteBuffer buffer){
		int l=buffer.limit()-1;
		int sum=0;

		for(int i=0;i<l;++i) sum+=buffer.get(i);
		sum-=buffer.get(l);
		return (sum&0x7f)!=0;
	}
	
	/**
	 * Normal-mode commands are single bytes; the ones returning a frame wait for a reply of the
	 * matching type.
	 */
	public void sendReset() throws IOException,InterruptedException{
		send(0x40);
	}

	public EBoardFrame<BWTimeType> sendClock() throws IOException,TimeoutException,InterruptedException{
		return send(0x41,FrameType.BWTIME);
	}

	public EBoardFrame<BoardDumpType> sendBoard() throws IOException,TimeoutException,InterruptedException{
		return send(0x42,FrameType.BOARDDUMP);
	}
	
	public void sendUpdate() throws IOException,InterruptedException{
		send(0x43);
	}
	
	public void sendUpdateBoard() throws IOException,InterruptedException{
		send(0x44);
	}

	public EBoardFrame<SerialNumberType> sendSerialNumber() throws IOException,TimeoutException,InterruptedException{
		return send(0x45,FrameType.SERIALNUMBER);
	}
	
	public EBoardFrame<BusAddressType> sendBusAddress() throws IOException,TimeoutException,InterruptedException{
		return send(0x46,FrameType.BUSADDRESS);
	}

	public EBoardFrame<StringType> sendTradeMark() throws IOException,TimeoutException,InterruptedException{
		return send(0x47,FrameType.TRADEMARK);
	}

	public EBoardFrame<EEMovesType> sendEEMoves() throws IOException,TimeoutException,InterruptedException{
		return send(0x49,FrameType.EEMOVES);
	}
	
	/**
	 * Sent as a plain normal-mode byte, with no reply awaited.
	 */
	public void sendToBusMode() throws IOException{
		send(0x4a);
	}
	
	public void sendUpdateNice() throws IOException,InterruptedException{
		send(0x4b);
	}

	public EBoardFrame<BatteryType> sendBatteryStatus() throws IOException,TimeoutException,InterruptedException{
		return send(0x4c,FrameType.BATTERY);
	}
	
	public EBoardFrame<VersionType> sendVersion() throws IOException,TimeoutException,InterruptedException{
		return send(0x4d,FrameType.VERSION);
	}

	public EBoardFrame<StringType> sendLongSerialNumber() throws IOException,TimeoutException,InterruptedException{
		return send(0x55,FrameType.LONGSERIALNUMBER);
	}
	
	/**
	 * Fire-and-forget forms; the reply must be picked up later through `normalFrame`.
	 */
	public void asyncBatteryStatus() throws IOException{
		send(0x4c);
	}

	public void asyncSerialNumber() throws IOException{
		send(0x45);
	}

	private <T extends FrameType> EBoardFrame<T> send(int cmd,T type) throws TimeoutException,InterruptedException,IOException{
		return send(cmd,type,protocolDelay);
	}

	private <T extends FrameType> EBoardFrame<T> send(int cmd,T type,long maxwait) throws TimeoutException,InterruptedException,IOException{
		send(cmd);
		while(true){
			EBoardFrame<?> retv=normalFrame(maxwait);
			// Each non-matching frame restarts the wait, so `maxwait` bounds each read, not the
			// whole exchange.
			if(retv==null) throw new TimeoutException("Timeout reading board");
			// The type is compared by identity, so an `UnknownType` frame never matches and is
			// skipped.
			if(retv.getType()==type) return (EBoardFrame<T>)retv;
		}
	}

	/**
	 * The type byte picks the frame type; codes not listed become an `UnknownType` carrying the
	 * raw code.
	 */
	protected EBoardFrame<?> newNormalFrame(ByteBuffer buffer,ReferenceClock clock) throws FrameException{
		if(buffer==null) return null;
		if(buffer.remaining()<3){
			listener.sizeerror();
			badLengthError();
			return null;
		}
		
		int type=buffer.get(0)&0xff;
		// Skips the three header bytes, so the frame sees only the payload.
		buffer.position(3);

		switch(type){
		case 0x80:
			return new EBoardFrame<>(FrameType.NONE,buffer,clock);
		case 0x86:
			return new EBoardFrame<BoardDumpType>(FrameType.BOARDDUMP,buffer,clock);
		case 0x8d:
			return new EBoardFrame<BWTimeType>(FrameType.BWTIME,buffer,clock);
		case 0x8e:
			return new EBoardFrame<>(FrameType.FIELDUPDATE,buffer,clock);
		case 0x8f:
			return new EBoardFrame<EEMovesType>(FrameType.EEMOVES,buffer,clock);
		case 0x90:
			return new EBoardFrame<BusAddressType>(FrameType.BUSADDRESS,buffer,clock);
		case 0x91:
			return new EBoardFrame<SerialNumberType>(FrameType.SERIALNUMBER,buffer,clock);
		case 0x92:
			return new EBoardFrame<StringType>(FrameType.TRADEMARK,buffer,clock);
		case 0x93:
			return new EBoardFrame<VersionType>(FrameType.VERSION,buffer,clock);
		case 0xa0:
			return new EBoardFrame<BatteryType>(FrameType.BATTERY,buffer,clock);
		case 0xa2:
			return new EBoardFrame<StringType>(FrameType.LONGSERIALNUMBER,buffer,clock);
		default:
			return new EBoardFrame<UnknownType>(new UnknownType(type),buffer,clock);
		}
	}
	
	public void setWiredTiming(){
		setProtocolDelay(250);
		setProtocolTimeout(10);
	}

	/**
	 * Longer first-reply and inter-byte limits than the wired defaults of 250 and 10 ms.
	 */
	public void setWirelessTiming(){
		setProtocolDelay(1000);
		setProtocolTimeout(1000);
	}
}
