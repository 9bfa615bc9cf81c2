/*
 * Persisted state of the update check: the last check time in milliseconds, and whether checking
 * is enabled, which starts as true.
 */
package com.caldetor.livechess.core.manager.version;

public class VersionStatus
{
	private long last;

	private boolean check;
	{
		check = true; 
	}

	public long getLast()
	{
		return last;
	}

	public void setLast(long last)
	{
		this.last = last;
	}

	public boolean isCheck()
	{
		return check;
	}

	public void setCheck(boolean check)
	{
		this.check = check;
	}
}
