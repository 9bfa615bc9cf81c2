/*
 * Supplies the constants of an enum type as UI options, narrowed by an optional filter. forEnum
 * caches one supplier per enum class in a shared concurrent map. get reads the constants by
 * reflection on every call rather than storing them.
 */
package com.caldetor.livechess.fx.options;

import com.caldetor.ui.core.layout.OptionSupplier;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

@SuppressWarnings("unchecked")
public class UIEnumOptions<E extends Enum<E>> implements OptionSupplier<E> {
	private static Map<Class<?>, UIEnumOptions<?>> map = new ConcurrentHashMap<>();
	private Class<E> type;

	public static <T extends Enum<T>> OptionSupplier<T> forEnum(Class<T> cls) {
		return (OptionSupplier<T>) map.computeIfAbsent(cls, key -> new UIEnumOptions<T>(cls));
	}

	public UIEnumOptions(Class<E> type) {
		this.type = type;
	}

	@Override
	public List<E> get(Filter<E> filter) {
		List<E> values;
		try {
			// Calls the enum's static values() method by reflection, so invoke takes null as its
			// target; the fixed-size list from Arrays.asList wraps a fresh array each call.
			values = Arrays.asList((E[]) type.getMethod("values").invoke(null));
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException
				| SecurityException e) {
			// Every reflective failure is rethrown unchecked, so callers of get never see a
			// checked exception.
			throw new RuntimeException(e);
		}
		// Without a filter all constants are returned in declaration order.
		if (filter == null) {
			return values;
		} else {
			return values.stream().filter(e -> filter.matches(e)).collect(Collectors.toList());
		}
	}

}
