package com.caldetor.livechess.common.domain;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Game clock state
 */
public class EClock implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long timestamp;
	
	/**
	 * Set only when deserializing: the receiver's time minus the sender's time. It is 0 for a
	 * clock built locally, and transfer delay counts towards it.
	 */
	private transient long drift;

	private int white;
	
	private int black;
	
	private boolean battery;
	
	private boolean running;
	
	private boolean whiteTurn;
	
	private boolean whiteFlagged;
	
	private boolean blackTurn;
	
	private boolean blackFlagged;

	/**
	 * @param white white time in seconds
	 * @param black black time in seconds
	 * @param timestamp time when clock values were set, or 0.
	 * @param battery whether battery power is used
	 * @param running whether the clock is running
	 * @param whiteTurn whether it is white's turn
	 * @param whiteFlagged whether white has lost on time
	 * @param blackTurn whether it is black's turn
	 * @param blackFlagged whether black has lost on time
	 */
	public EClock(int white, 
				  int black, 
				  long timestamp, 
				  boolean battery, 
				  boolean running, 
				  boolean whiteTurn, 
				  boolean whiteFlagged, 
				  boolean blackTurn, 
				  boolean blackFlagged)
	{
		this.white = white;
		this.black = black;
		this.timestamp = timestamp;
		this.battery = battery;
		this.running = running;
		this.whiteTurn = whiteTurn;
		this.whiteFlagged = whiteFlagged;
		this.blackTurn = blackTurn;
		this.blackFlagged = blackFlagged;
	}
		
	/**
	 * @return the timestamp of the clock values 
	 */
	public long getTimestamp()
	{
		return timestamp;
	}
	
	/**
	 * @return the clock drift
	 */
	public long getDrift()
	{
		return drift;
	}
	
	/**
	 * @return time on white clock in seconds
	 */
	public int getWhite()
	{
		return white;
	}

	/**
	 * @return time on black clock in seconds
	 */
	public int getBlack()
	{
		return black;
	}
	
	/**
	 * @return whether clock is running on battery power
	 */
	public boolean isBattery()
	{
		return battery;
	}
	
	/**
	 * @return adjusted white time in seconds
	 */
	public int getWhiteAdjusted()
	{
		// Only the side to move on a running clock counts down; otherwise the stored value is
		// returned unchanged.
		return (running && whiteTurn ? adjust(white) : white);
	}
	
	/**
	 * @return adjusted black time in seconds
	 */
	public int getBlackAdjusted()
	{
		return (running && blackTurn ? adjust(black) : black);
	}
	
	/**
	 * Adjust the given clock time with the elapsed time (update) since the timestamp
	 * @param seconds the clock time in seconds
	 * @return the adjusted time in seconds
	 */
	private int adjust(int seconds)
	{
		// Whole seconds since the timestamp, with the local clock corrected by drift: now 10500,
		// timestamp 2000 and drift 500 give 8.
		int elapsed = (int)((System.currentTimeMillis() - timestamp - drift)/1000);
		seconds -= elapsed;
		// Never negative, even when the elapsed time exceeds the remaining time.
		return (seconds < 0 ? 0 : seconds);
	}

	/**
	 * @return whether white has lost on time 
	 */
	public boolean isWhiteFlagged()
	{
		return whiteFlagged;
	}

	/**
	 * @return whether black has lost on time 
	 */
	public boolean isBlackFlagged()
	{
		return blackFlagged;
	}
	
	/**
	 * @return whether the clock is running
	 */
	public boolean isRunning()
	{
		return running;
	}
	
	/**
	 * @return whether it is white's turn
	 */
	public boolean isWhiteTurn()
	{
		return whiteTurn;
	}
	
	/**
	 * @return whether it is black's turn
	 */
	public boolean isBlackTurn()
	{
		return blackTurn;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
		// Writes the current time moved back onto the sender's time base, so a drift picked up
		// earlier is carried forward.
		out.writeLong(System.currentTimeMillis() - drift);
	}
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
    	in.defaultReadObject();
    	// The sender wrote 1000 and local time reads 4000, so drift is 3000.
    	drift = System.currentTimeMillis() - in.readLong();
    }	
}
