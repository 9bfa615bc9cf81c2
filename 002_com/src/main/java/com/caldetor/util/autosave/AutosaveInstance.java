/*
 * Something Autosave can write out; a thrown IOException re-queues it.
 */
package com.caldetor.util.autosave;

import java.io.IOException;

public interface AutosaveInstance {
    public void autoSave() throws IOException;
}
