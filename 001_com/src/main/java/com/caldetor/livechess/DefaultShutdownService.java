/*
 * Collects shutdown hooks and runs them one at a time, in reverse order of registration.
 */
package com.caldetor.livechess;

import com.caldetor.chess.util.service.RegisterService;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.services.ShutdownService;

import java.util.Deque;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;

@RegisterService(ShutdownService.class)
public class DefaultShutdownService implements ShutdownService{

    private Deque<Supplier<CompletableFuture<Void>>> hooks = new ConcurrentLinkedDeque<>();
    public DefaultShutdownService() {
        ServiceAccess.register(this);
    }

    @Override
    public void register(Supplier<CompletableFuture<Void>> shutdownHook) {
        // Added at the front and later polled from the front, so the last registered hook runs
        // first.
        hooks.addFirst(shutdownHook);
    }

    public CompletableFuture<Void> shutdown() {
        CompletableFuture<Void> retv = new CompletableFuture<>();
        // Runs all hooks on the calling thread, so the returned future is already complete when
        // shutdown() returns.
        execute(retv);
        return retv;
    }
    
    private void execute(CompletableFuture<Void> future) {
        // Polls until the deque is empty, so hooks registered while shutting down also run.
        for (;;) {
            Supplier<CompletableFuture<Void>> hook = hooks.pollFirst();
            if (hook == null) {
                future.complete(null);
                return;
            }
            try {
                // Waits at most five seconds per hook; failures, interrupts and timeouts are
                // ignored and the next hook runs.
                hook.get().get(5,TimeUnit.SECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
            }
        }
    }
}
