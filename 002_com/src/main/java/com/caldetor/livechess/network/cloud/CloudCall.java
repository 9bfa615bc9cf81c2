/*
 * Base for one unit of cloud work run by CloudSession.invoke, carrying a cancellation flag.
 */
package com.caldetor.livechess.network.cloud;

public abstract class CloudCall {

	private boolean cancelled;

	public CloudCall() {
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public abstract void invoke(CloudSession session);

}
