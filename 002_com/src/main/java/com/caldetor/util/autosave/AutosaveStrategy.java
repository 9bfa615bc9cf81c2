/*
 * Maps any object to an AutosaveInstance; returning null makes Autosave skip it.
 */
package com.caldetor.util.autosave;

public interface AutosaveStrategy {
    public AutosaveInstance autosave(Object object);
}
