package com.caldetor.chess.util;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

/**
 * Invocation handler for a proxy that holds its target weakly. Calls are forwarded while the
 * target lives. After it is collected, the first call hands the proxy to the remove callback, and
 * that call and all later ones do nothing and return null.
 */
class WeakDelegate<I> implements InvocationHandler {

	private Reference<I> ref;
	private Consumer<I> remove;

	public WeakDelegate(I object, Consumer<I> remove) {
		ref = new WeakReference<>(object);
		this.remove = remove;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		Reference<I> r = ref;
		if (r == null)
			return null;
		I object = r.get();
		if (object == null) {
			remove.accept((I) proxy);
			ref = null;
			return null;
		}
		try {
			return method.invoke(object, args);
		} catch (InvocationTargetException e) {
			// Rethrows the target's own exception rather than the reflection wrapper.
			throw e.getCause();
		}
	}
}
