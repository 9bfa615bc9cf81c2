package com.caldetor.livechess.api;

/**
 * Interface for accessing start methods on services.
 * 
 */
public interface LiveChessService {

	/**
	 * Does nothing by default, so services override it only when they need startup work.
	 */
	default void start() throws Exception {
	}

}
