/*
 * Builds DDIFrame subclasses from received bytes by reflection, and reports which frame keys a
 * class handles from its DDI annotation. The constructor looks up the class's public ByteBuffer
 * constructor once, and frame then calls it for each buffer, so all parsing is done by that
 * subclass constructor. Reflective failures are rethrown unchecked.
 */
package com.caldetor.ambient.frame;

import com.caldetor.ambient.ddi.DDI;
import com.caldetor.ambient.ddi.DDIType;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;

public class AnnotatedDDIFrameFactory implements DDIFrameFactory {
	
	private Class<? extends DDIFrame> cls;
	private Constructor<? extends DDIFrame> con;
	
	public AnnotatedDDIFrameFactory(Class<? extends DDIFrame> cls) {
		this.cls = cls;
		try {
			// Looked up here rather than in frame, so a class without a public ByteBuffer
			// constructor fails at construction, wrapped in a RuntimeException.
			this.con = cls.getConstructor(new Class[] { ByteBuffer.class });
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
	}
	
	public DDIFrame frame(ByteBuffer buffer) {
		try {
			return con.newInstance(buffer);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	public FrameKey[] getDDIFrameKeys() {
		DDI ddi = cls.getAnnotation(DDI.class);
		if (ddi == null) throw new RuntimeException(String.format("Class %s missing DDI annotation", cls.getName()));
		DDIType[] types = ddi.types();
		// An empty types list means the class answers to every DDIType, so one key is produced for
		// each enum value.
		if (types.length == 0) types = DDIType.values();
		FrameKey[] retv = new FrameKey[types.length];
		int i = 0;
		for (DDIType type : types) {
			retv[i++] = new FrameKey(ddi.clsId(), ddi.drvId(), ddi.fncId(), type);
		}
		return retv;
	}

	/**
	 * Returns null instead of throwing for classes without the DDI annotation, so callers can skip
	 * them.
	 */
	public static AnnotatedDDIFrameFactory newInstance(Class<? extends DDIFrame> cls) {
		DDI ddi = cls.getAnnotation(DDI.class);
		if (ddi != null) {
			return new AnnotatedDDIFrameFactory(cls);
		}
		return null;
	}

}
