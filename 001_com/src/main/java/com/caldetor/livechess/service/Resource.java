/*
 * Base class for an entity-backed resource whose work runs as named tasks on a TaskScheduler. Each
 * run and execute wrapper records the current thread while its task runs, so isResourceThread can
 * tell whether the caller is inside one of this resource's tasks. The package-private executor is
 * assigned by ResourceMap.add(value, resource); until then run and execute have no scheduler to
 * submit to.
 */
package com.caldetor.livechess.service;

import com.caldetor.chess.util.task.CallableTask;
import com.caldetor.chess.util.task.RunnableTask;
import com.caldetor.chess.util.task.TaskScheduler;
import com.caldetor.entity.Entity;

import java.util.concurrent.CompletableFuture;

public abstract class Resource<V extends Entity>
{
    TaskScheduler executor;

    /**
     * Called before the resource is removed.
     *
     * @return a {@link CompletableFuture} that completes when the resource can be destroyed.
     */
    protected abstract CompletableFuture<Void> dispose();

    private Thread thread;

    /**
     * True only while a task submitted through this class is running on the calling thread,
     * because each wrapper clears the thread in a finally block even when the task throws.
     */
    public final boolean isResourceThread()
    {
        return thread == Thread.currentThread();
    }

    /**
     * Same wrapping as execute, but the scheduler's future is discarded, so callers cannot wait
     * for the task or see its failure.
     */
    protected final void run(String goal, RunnableTask runnable)
    {
        executor.execute(goal, info ->
        {
            thread = Thread.currentThread();
            try
            {
                runnable.run(info);
            }
            finally
            {
                thread = null;
            }
        });
    }

    protected final CompletableFuture<Void> execute(String goal, RunnableTask runnable)
    {
        return executor.execute(goal, info ->
        {
            thread = Thread.currentThread();
            try
            {
                runnable.run(info);
            }
            finally
            {
                thread = null;
            }
        });
    }

    /**
     * The callable's result is passed back through the returned future, and the thread marker is
     * cleared whether the call returns or throws.
     */
    protected final <X> CompletableFuture<X> execute(String goal, CallableTask<X> runnable)
    {
        return executor.call(goal, info ->
        {
            thread = Thread.currentThread();
            try
            {
                return runnable.call(info);
            }
            finally
            {
                thread = null;
            }
        });
    }
}
