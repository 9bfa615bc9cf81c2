/*
 * Registry of PCR record types. The static block registers six frame types and then the Chess960
 * type; the index of each registration becomes the code written into record headers. Registration
 * order therefore fixes the codes, and reordering it would change how stored data decodes. Types
 * are looked up by code when reading and by FrameType when wrapping frames.
 */
package com.caldetor.dgt.pcr;

import com.caldetor.dgt.frame.FrameException;
import com.caldetor.dgt.frame.FrameType;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PCRType {

    private static Map<Object, PCRType> typeMap = new HashMap<Object, PCRType>();
    private static List<PCRType> types = new ArrayList<PCRType>();

    static {
        add(FrameType.EEMOVES);
        add(FrameType.BOARDDUMP);
        add(FrameType.FIELDUPDATE);
        add(FrameType.BWTIME);
        add(FrameType.EESTART);
        add(FrameType.EEUPDATE);
        add(Chess960Record.class, Chess960Record.TYPE);
    }

    private static <T extends FrameType> void add(T etype) {
        EBoardFramePCRType<T> type = new EBoardFramePCRType<T>(etype);

        add(etype, type);
    }

    // the code of a type is its registration index
    private static void add(Object key, PCRType type) {
        type.code = types.size();
        typeMap.put(key, type);
        types.add(type);
    }

    private int code;

    public int getCode() {
        return code;
    }

    public static PCRType findType(int code) {
        // An unknown code, including a negative one, gives null, which PCR.get reports as an
        // error.
        if (code < 0 || code >= types.size())
            return null;
        return types.get(code);
    }

    public static PCRType findType(FrameType type) {
        return typeMap.get(type);
    }

    /**
     * Receives a buffer holding exactly the record body: size() bytes for fixed types, the
     * header's length for variable ones.
     */
    abstract public PCRRecord newInstance(long timestamp, ByteBuffer buffer) throws FrameException;
    abstract public boolean isVariableSize();
    abstract public int size();

}
