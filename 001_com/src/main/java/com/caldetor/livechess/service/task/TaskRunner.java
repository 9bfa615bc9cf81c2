/*
 * Runs a RunnableTask on an executor thread and completes a CompletableFuture with null or with
 * the failure. It passes itself to the task as TaskInfo, so messages and reported exceptions reach
 * the same status.
 */
package com.caldetor.livechess.service.task;

import com.caldetor.chess.util.task.RunnableTask;
import com.caldetor.chess.util.task.TaskInfo;
import com.caldetor.chess.util.task.TaskScheduler;
import com.caldetor.chess.util.task.TaskStatus;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;

public class TaskRunner implements Runnable,TaskInfo 
{
	private CompletableFuture<Void> future = new CompletableFuture<>();
	
	private TaskStatus status;
	
	private RunnableTask task;
	
	private Throwable exception;
	
	private TaskScheduler scheduler;
	
	public TaskRunner(TaskStatus status, RunnableTask task,TaskScheduler scheduler)
	{	
		this.status = status;
		this.task = task;
		this.scheduler = scheduler;
	}
	
	public CompletableFuture<Void> future()
	{	return future; }

	@Override
	public void run()
	{
		// If the scheduler was shut down before this task got a thread, the task is skipped and
		// the future fails with CancellationException.
		if ( scheduler.isShutdown() )
		{
			future.completeExceptionally(new CancellationException());
			return;
		}
		
		try
		{
			status.start();
			task.run(this);
		}
		catch ( Throwable t )
		{
			// An exception reported earlier through caughtException is attached as suppressed to
			// the one thrown.
			if ( exception != null )
			{	t.addSuppressed(exception); }
			
			status.caughtException(exception = t);
		}
		finally
		{
			status.end();
			
			// An exception reported without being thrown also fails the future, even though run
			// returned normally.
			if ( exception != null )
			{	future.completeExceptionally(exception); }
			else
			{	future.complete(null); }
		}
	}

	@Override
	public void message(String message)
	{
		status.message(message);
	}

	@Override
	public void caughtException(Throwable e)
	{
		status.caughtException(exception = e);
	}	
}
