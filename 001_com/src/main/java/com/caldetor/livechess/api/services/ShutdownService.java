/*
 * Registers suppliers of shutdown tasks, each yielding a CompletableFuture.
 */
package com.caldetor.livechess.api.services;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

public interface ShutdownService {

	void register(Supplier<CompletableFuture<Void>> task);

}
