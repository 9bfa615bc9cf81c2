/*
 * Lets a receiver query a board's identity and memory limit, start it, toggle recording and
 * decommission it.
 */
package com.caldetor.chess.eboard;

public interface EBoardController {
	String getSerialNr();
	String getVersion();
	
	int getPreferredMemoryLimit();
	
	void setStart();
	
	EBoardSource getSource();
	
	boolean isRecording();
	void setRecording(boolean onoff);
	
	void decommission(EBoardReceiver activator);
}
