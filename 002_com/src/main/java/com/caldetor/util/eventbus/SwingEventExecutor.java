/*
 * Delivers events on the Swing event dispatch thread. If already on it, it dispatches directly.
 * Otherwise it queues the dispatch with invokeLater, so the publishing call returns before the
 * listener runs.
 */
package com.caldetor.util.eventbus;

import javax.swing.SwingUtilities;

/**
 * An example executor running events in the swing EDT
 *
 */
public class SwingEventExecutor extends Executor {
    @Override
    public void schedule(final Event event, final Object target) {
        if (SwingUtilities.isEventDispatchThread()) {
            dispatch(event, target);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    dispatch(event, target);
                }
            });
        }
    }
}
