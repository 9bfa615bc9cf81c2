/*
 * Services handed to a running Module: its directory and loader, the JavaFX Application and Stage,
 * shutdown and restart, logging, task scheduling, named generic properties, and heap dumps.
 */
package com.caldetor.platform;

import java.io.File;

import javafx.application.Application;
import javafx.stage.Stage;

public interface ModuleContext {

    public File getDirectory();

    public ModuleLoader getLoader();
    
    public Module module();

    public Application getApplication();

    public Stage getStage();

    public void shutdown();

    public void restart();

    public void log(String message);

    public void schedule(Runnable task);

    public <T> void setProperty(String name, T value);

    public <T> T getProperty(String name);

    public <T> T getProperty(String name, T defaultValue);

    public void heapdump(boolean live);

}
