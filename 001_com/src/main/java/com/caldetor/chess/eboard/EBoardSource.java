/*
 * Named source exposing a device object and an asynchronous inventory.
 */
package com.caldetor.chess.eboard;

import java.util.concurrent.CompletableFuture;

public interface EBoardSource {

	String getName();

	Object getDevice();

	CompletableFuture<Void> inventory();
}
