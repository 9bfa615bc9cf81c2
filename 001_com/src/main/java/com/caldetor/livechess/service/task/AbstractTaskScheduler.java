/*
 * Base TaskScheduler that wraps each submitted task in a TaskRunner or TaskCaller. Each wrapper
 * gets a DefaultTaskStatus named by the scheduler's description and the goal and is handed to the
 * ScheduledExecutorService that a subclass supplies. create returns a Sub that shares the same
 * executor under the description "parent > name". The shutdown flag makes new submissions throw
 * IllegalStateException. Runners check the flag when they start and complete their futures with
 * CancellationException.
 */
package com.caldetor.livechess.service.task;

import com.caldetor.chess.util.task.CallableTask;
import com.caldetor.chess.util.task.RunnableTask;
import com.caldetor.chess.util.task.TaskScheduler;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class AbstractTaskScheduler implements TaskScheduler
{
	protected ScheduledExecutorService executor;

	private String description;

	/**
	 * Held per instance: a Sub has its own flag, so shutting down a parent scheduler does not stop
	 * tasks submitted through its subs.
	 */
	private boolean shutdown;
	
	protected AbstractTaskScheduler(String description)
	{	
		this.description = description;
	}
	
	@Override
	public TaskScheduler create(String name)
	{		
		return new Sub(description+" > "+name,executor);
	}
	
	/**
	 * Stop accepting tasks
	 * existing tasks can be completed in this state.
	 * Waiting tasks are discarded.
	 */
	@Override
	public void shutdown()
	{	shutdown = true; }

	@Override
	public boolean isShutdown()
	{ return shutdown; }
	
	@Override
	public CompletableFuture<Void> execute(String goal, RunnableTask task)
	{
		if ( shutdown )
		{	throw new IllegalStateException(); }
		
		TaskRunner runner = new TaskRunner(new DefaultTaskStatus(description,goal),task,this);
		executor.execute(runner);
		
		return runner.future();
	}
			
	@Override
	public ScheduledFuture<Void> schedule(String goal, RunnableTask task, long delay, TimeUnit unit)
	{
		if ( shutdown )
		{	throw new IllegalStateException(); }
		
		TaskRunner runner = new TaskRunner(new DefaultTaskStatus(description,goal),task,this);		
		// The executor's own future is returned, not the runner's; the runner catches every
		// throwable, so task failures reach only the status.
		return (ScheduledFuture<Void>)executor.schedule(runner,delay,unit);
	}
	
	@Override
	public <X> CompletableFuture<X> call(String goal, CallableTask<X> task)
	{
		if ( shutdown )
		{	throw new IllegalStateException(); }
		
		TaskCaller<X> runner = new TaskCaller<X>(new DefaultTaskStatus(description,goal),task,this);
		executor.execute(runner);
		
		return runner.future();
		
	}

	/**
	 * Runs its tasks on the parent's executor rather than a thread of its own.
	 */
	private class Sub extends AbstractTaskScheduler
	{
		public Sub(String description, ScheduledExecutorService executor)
		{
			super(description);
			this.executor = executor;
		}
	}

	@Override
	public String toString()
	{
		return description;
	}
}
