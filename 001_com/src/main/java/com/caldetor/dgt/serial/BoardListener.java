/*
 * Connects one board on a Caissa module to its EBoardReceiver. Frames, clock readings, battery and
 * module state go to the receiver, with this listener passed as the controller. Exceptions and
 * decommission requests go back to the ModuleListener. The receiver is given the module's current
 * battery and state when the listener is built, before any frame arrives.
 */
package com.caldetor.dgt.serial;

import com.caldetor.chess.eboard.EBoardController;
import com.caldetor.chess.eboard.EBoardReceiver;
import com.caldetor.chess.eboard.EBoardSource;
import com.caldetor.chess.eboard.EBoardState;
import com.caldetor.dgt.Battery;
import com.caldetor.dgt.frame.EBoardFrame;
import com.caldetor.dgt.frame.type.BWTimeType;
import com.caldetor.dgt.frame.type.OpCodeType;
import com.caldetor.dgt.serial.caissa.CaissaBoardListener;
import com.caldetor.dgt.serial.caissa.CaissaEBoard;

public class BoardListener implements CaissaBoardListener, EBoardController
{

	private ModuleListener module;
	private String serialNr;
	private EBoardReceiver receiver;
	private boolean recording;
	private EBoardState state;

	public BoardListener(ModuleListener module, String serialNr, CaissaEBoard eBoard, EBoardReceiver receiver)
	{
		this.module = module;
		this.serialNr = serialNr;
		this.receiver = receiver;
		this.receiver.battery(this, module.battery());
		this.receiver.state(this, module.state());
	}

	@Override
	public void frameFromStart(EBoardFrame<? extends OpCodeType> frame)
	{
		// The receiver is started before it sees the first frame of a session.
		receiver.start(this);
		receiver.startFrame(this, frame);
	}

	@Override
	public void updateFrame(EBoardFrame<? extends OpCodeType> frame)
	{
		receiver.updateFrame(this, frame);
	}

	@Override
	public void exception(Throwable exception)
	{
		module.exception(this, exception);
	}

	@Override
	public void clock(EBoardFrame<BWTimeType> frame)
	{
		receiver.clock(this, frame);
	}

	@Override
	public void state(EBoardState state)
	{
		// This only stores the state locally; module-wide state reaches the receiver through
		// moduleState.
		this.state = state;
	}

	public void moduleState(EBoardState state)
	{
		// Called from outside to pass state reported for the whole module on to this board's
		// receiver.
		receiver.state(this, state);
	}

	@Override
	public String getSerialNr()
	{
		return serialNr;
	}

	@Override
	public String getVersion()
	{
		return null;
	}

	@Override
	public int getPreferredMemoryLimit()
	{
		return 0;
	}

	@Override
	public void setStart()
	{
	}

	@Override
	public EBoardSource getSource()
	{
		// The module itself is the source, so every board on one module reports the same source.
		return module;
	}

	@Override
	public boolean isRecording()
	{
		return recording;
	}

	@Override
	public void setRecording(boolean recording)
	{
		this.recording = recording;
	}

	@Override
	public void decommission(EBoardReceiver receiver)
	{
		// The module decommissions the board by its serial number.
		module.decommission(serialNr);
	}

	public void battery(Battery battery)
	{
		receiver.battery(this, battery);
	}

}
