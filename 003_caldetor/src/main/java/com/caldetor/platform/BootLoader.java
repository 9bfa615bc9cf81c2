/*
 * Declares a boot stage: init takes a ModuleSource, load returns a ModuleLoader, and
 * ProgressObserver reports received amounts.
 */
package com.caldetor.platform;

import java.io.IOException;

public abstract class BootLoader {
    
    public abstract void init(ModuleSource image) throws IOException;

    public abstract ModuleLoader load() throws IOException;
    
    public abstract boolean isReady();

    @FunctionalInterface
    public static interface ProgressObserver {
        void received(int amount);
    }
}
