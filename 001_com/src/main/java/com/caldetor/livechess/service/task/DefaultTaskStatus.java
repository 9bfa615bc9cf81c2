/*
 * Records start and end times in milliseconds and prints progress lines, prefixed with the
 * description, to standard output. end prints the elapsed time and the stack trace of the last
 * exception reported.
 */
package com.caldetor.livechess.service.task;

import com.caldetor.chess.util.task.TaskStatus;

public class DefaultTaskStatus implements TaskStatus
{	
	private String description;
	
	private String goal;
	
	private long start;
	
	private long end;
	
	private Throwable exception;

	public DefaultTaskStatus(String description, String goal)
	{	
		this.description = description;
		this.goal =goal;
	}

	@Override
	public void start()
	{	
		start = System.currentTimeMillis(); 
	}
	
	@Override
	public void end()
	{
		end = System.currentTimeMillis();
		// Elapsed time is end minus start; if end runs without start, start is still 0 and the
		// full epoch time is printed.
		System.out.printf("%s: %s in %dms%n",description,goal,end-start);
		
		if ( exception != null )
		{	exception.printStackTrace(); }
	}

	@Override
	public void message(String message)
	{
		System.out.printf("%s: %s%n",description, message);
	}
	
	@Override
	public void caughtException(Throwable e)
	{
		this.exception = e;
	}

}
