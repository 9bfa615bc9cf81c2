package com.caldetor.dgt.caissa;

/**
 * Receives the module's state, battery and version each time they change.
 */
@FunctionalInterface
public interface CaissaReceiver {

    void update(Module module);
}
