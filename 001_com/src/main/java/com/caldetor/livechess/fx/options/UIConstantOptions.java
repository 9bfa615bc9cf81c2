/*
 * Supplies the values of a Constant subtype as UI options, narrowed by an optional filter.
 * forConstant keeps one supplier per class in a shared concurrent map, so repeated calls for the
 * same class return the same instance.
 */
package com.caldetor.livechess.fx.options;

import com.caldetor.chess.util.Constant;
import com.caldetor.chess.util.Constants;
import com.caldetor.ui.core.layout.OptionSupplier;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class UIConstantOptions<C extends Constant> implements OptionSupplier<C> {
	/**
	 * Static and shared by all threads; computeIfAbsent creates at most one entry per class.
	 */
	private static Map<Class<?>, UIConstantOptions<?>> map = new ConcurrentHashMap<>();
	private Class<C> type;

	public static <T extends Constant> OptionSupplier<T> forConstant(Class<T> cls) {
		return (OptionSupplier<T>)map.computeIfAbsent(cls, key -> new UIConstantOptions<T>(cls));
	}
	
	public UIConstantOptions(Class<C> type) {
		this.type = type;      
	}

	@Override
	public List<C> get(Filter<C> filter) {
		// A null filter returns the list from Constants.values unchanged; otherwise a new list
		// holds only the matching values, in their original order.
		if (filter == null) {
			return Constants.values(type);
		}
		return Constants.values(type).stream().filter(v -> filter.matches(v)).collect(Collectors.toList());
	}

}
