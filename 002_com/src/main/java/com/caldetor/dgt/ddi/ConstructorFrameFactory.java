/*
 * Builds DDIFrame objects for one annotated class by calling its public constructor that takes a
 * ByteBuffer, which is looked up once by reflection. The class's DDI annotation supplies the keys
 * under which the factory is registered. newInstance returns null for an unannotated class so that
 * callers can skip it.
 */
package com.caldetor.dgt.ddi;

import com.caldetor.dgt.ddi.annotation.DDI;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;

public class ConstructorFrameFactory implements DDIFrameFactory {

    private Class<? extends DDIFrame> cls;
    private Constructor<? extends DDIFrame> con;

    public ConstructorFrameFactory(Class<? extends DDIFrame> cls) {
        this.cls = cls;
        try {
            // getConstructor finds only a public constructor; if none takes a ByteBuffer,
            // construction fails with a RuntimeException.
            con = cls.getConstructor(ByteBuffer.class);
        } catch (SecurityException ex) {
            throw new RuntimeException(ex);
        } catch (NoSuchMethodException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public DDIFrame frame(ByteBuffer buffer) {
        try {
            return con.newInstance(buffer);
        } catch (IllegalArgumentException ex) {
            throw new RuntimeException(ex);
        } catch (InstantiationException ex) {
            throw new RuntimeException(ex);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        } catch (InvocationTargetException ex) {
            throw new RuntimeException(ex);
        }
    }

    public DDIFrameKey[] getDDIFrameKeys() {
        DDI ddi = cls.getAnnotation(DDI.class);
        if (ddi==null) {
            throw new RuntimeException(String.format("Class %s missing DDI annotation",cls.getName()));
        }
        DDIType[] types = ddi.types();
        // An empty types list means the class handles every DDIType. Example: a types list of
        // length two yields two keys that share the annotation's clsId, drvId and fncId and differ
        // only in type.
        if (types.length==0) {
            types = DDIType.values();
        }
        DDIFrameKey[] retv = new DDIFrameKey[types.length];
        int i = 0;
        for (DDIType type:types) {
            retv[i++] = new DDIFrameKey(ddi.clsId(),ddi.drvId(),ddi.fncId(),type);
        }
        return retv;
    }

    public static ConstructorFrameFactory newInstance(Class<? extends DDIFrame> cls) {
        DDI ddi = cls.getAnnotation(DDI.class);
        if (ddi!=null) {
            return new ConstructorFrameFactory(cls);
        } else {
            return null;
        }
    }
}
