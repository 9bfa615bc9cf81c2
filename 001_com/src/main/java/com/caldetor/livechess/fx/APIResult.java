/*
 * Callbacks chained after an API operation, chosen by its outcome.
 */
package com.caldetor.livechess.fx;

public interface APIResult {

	APIResult complete(Runnable runnable);
	
	APIResult cancel(Runnable runnable);
}
