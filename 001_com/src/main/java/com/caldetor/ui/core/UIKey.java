package com.caldetor.ui.core;

/**
 * Identifies a UI by its name and class.
 */
public interface UIKey {

    /**
     * Together with getUIClass, this name identifies the UI.
     */
    String getUIName();

    Class<?> getUIClass();

}
