/*
 * Declares the write steps of a JSON snapshot, matching public methods of ObjectOutputFactory: a
 * header from beginSnapshot, objects written between beginObject and endObject through fieldValue
 * and fieldList, and endSnapshot closing both levels.
 */
package com.caldetor.data;

import java.io.IOException;
import java.util.List;

public interface SnapshotOutput {
    void beginSnapshot(Object root, long base) throws IOException;
    void endSnapshot() throws IOException;
    void beginObject(Object object) throws IOException;
    void endObject() throws IOException;
    void fieldValue(ObjectOutputFactory.Attribute attribute, Object object) throws IOException;
    void fieldList(ObjectOutputFactory.Attribute attribute, List<?> list) throws IOException;
    void writeObject(Object object) throws IOException;
}
