package com.caldetor.ambient;

import com.caldetor.ambient.frame.DDIFrame;
import com.caldetor.ambient.frame.DDIFrameException;

import java.nio.ByteBuffer;

/**
 * Monitor an AmbientChannel
 * 
 */
public interface ChannelListener {
	
	/**
	 * A new DDIFrame was received.
	 * 
	 * @param ddiFrame The new DDIFrame
	 */
	public void	onReceiveFrame(DDIFrame ddiFrame);
	
	/**
	 * A new DDIFrame was sent
	 * 
	 * @param ddiFrame The new DDIFrame
	 */
	public void onTransmitFrame(DDIFrame ddiFrame);
	
	/**
	 * We received a frame exception. The input received so far is delivered as well.
	 * 
	 * @param e The frame exception.
	 * @param input The input so far.
	 */
	public void onFrameException(DDIFrameException e, ByteBuffer input);
	
	/**
	 * The entire Channel has had an 'exception'.
	 * 
	 * @param e The exception. 
	 */
	public void onException(Exception e);

}
