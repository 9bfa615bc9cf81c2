package com.caldetor.livechess.network;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Background schedulers of the network code: DEFAULT for change transmission, LOCAL for the local
 * server and peers, CLOUD for the cloud session. Each runs on one daemon thread.
 */
public final class NetworkScheduler
{
	public static final ScheduledExecutorService DEFAULT = create("Network Default");
	public static final ScheduledExecutorService LOCAL = create("Network Local");
	public static final ScheduledExecutorService CLOUD = create("Network Cloud");

	private NetworkScheduler()
	{
	}

	private static ScheduledExecutorService create(final String name)
	{
		return Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name);
				t.setDaemon(true);
				return t;
			}
		});
	}
}
