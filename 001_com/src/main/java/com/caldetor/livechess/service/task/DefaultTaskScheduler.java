/*
 * Scheduler backed by a single-thread ScheduledThreadPoolExecutor whose non-daemon thread carries
 * the description as its name. On application shutdown, it stops the executor with shutdownNow
 * when immediate is true or with shutdown otherwise. It then returns a future that terminated()
 * completes.
 */
package com.caldetor.livechess.service.task;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.services.ShutdownService;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class DefaultTaskScheduler extends AbstractTaskScheduler
{
	/**
	 * Completed by the executor's terminated hook, letting the shutdown service wait until every
	 * running task has finished.
	 */
	private CompletableFuture<Void> shutdown = new CompletableFuture<>();
	
	public DefaultTaskScheduler(String description, boolean immediate)
	{
		super(description);

		this.executor = new ScheduledThreadPoolExecutor(1,r-> 
		{
			final Thread thread = new Thread(r);

			thread.setPriority(Thread.NORM_PRIORITY);
			// A non-daemon thread keeps the JVM alive until the executor is stopped by the
			// shutdown hook.
			thread.setDaemon(false);
			thread.setName(description);

			return thread;
		})
		{
			@Override
			protected void terminated()
			{
				DefaultTaskScheduler.this.shutdown.complete(null);
			}
		};
		
		// Stop the executor on application shutdown
		ServiceAccess.get(ShutdownService.class).register( ()->
		{
			if ( immediate )
			{	
				executor.shutdownNow();
			}
			else
			{
				executor.shutdown();
			}
			return shutdown;
		});
	}
}
