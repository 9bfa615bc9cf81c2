/*
 * Module lifecycle contract: start with a ModuleContext (may throw), stop, and log.
 */
package com.caldetor.platform;

public interface Module {
    
    void start(ModuleContext context) throws Exception;
    
    void stop();

    void log(String string);
}
