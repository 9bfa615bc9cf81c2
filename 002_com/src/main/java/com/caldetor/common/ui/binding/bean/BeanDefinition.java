/*
 * Holds the bean properties of one class, as found by BeanDefinitionBuilder, reachable by name or
 * by index. A static map caches one definition per class and builds it on the first lookup.
 * createProperty() turns an indexed property of a given bean into a PropertyBindingPoint, with a
 * converter chosen from the property's type.
 */
package com.caldetor.common.ui.binding.bean;

import com.caldetor.common.ui.binding.model.BeanModelTriggerDefinition;
import com.caldetor.common.ui.binding.model.BindingModel;
import com.caldetor.common.ui.binding.model.BindingPoint;
import com.caldetor.common.ui.binding.model.PropertyBindingPoint;
import com.caldetor.common.ui.binding.type.ClassbasedConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BeanDefinition implements ObjectDefinition {

	private static Map<Class<?>, BeanDefinition> map = new ConcurrentHashMap<Class<?>, BeanDefinition>();

	private Class<?> type;
	private Map<String, BeanPropertyDefinition> names;
	private BeanPropertyDefinition[] properties;

	public BeanDefinition(Class<?> type, List<BeanPropertyDefinition> properties) {
		this.type = type;
		// Builder indexes run 0 to size-1, so each property fills exactly one array slot.
		this.properties = new BeanPropertyDefinition[properties.size()];
		names = new HashMap<String, BeanPropertyDefinition>();
		for (BeanPropertyDefinition def : properties) {
			names.put(def.getName(), def);
			this.properties[def.getIndex()] = def;
		}
	}

	public static BeanDefinition lookup(Class<?> cls) {
		BeanDefinition retv = map.get(cls);
		if (retv == null) {
			// On a miss, a new builder scans the class and the result is stored for later calls.
			map.put(cls, retv = new BeanDefinitionBuilder().build(cls));
		}
		return retv;
	}

	public BeanPropertyDefinition getPropertyDefinition(String name) {
		return names.get(name);
	}

	public int getSize() {
		return properties.length;
	}

	public PropertyBindingPoint createProperty(int index, Object bean, BindingModel model,
			BeanModelTriggerDefinition triggers, BindingPoint parent) {
		// index must lie between 0 and getSize()-1, or the array access throws
		// ArrayIndexOutOfBoundsException.
		BeanPropertyDefinition property = properties[index];
		if (triggers == null) {
			// A null trigger set is replaced by the shared empty one, so the binding point is
			// never given null triggers.
			triggers = BeanModelTriggerDefinition.NO_TRIGGERS;
		}
		return new PropertyBindingPoint(model, bean, property, ClassbasedConverter
				.getInstance(property.getType()), triggers, parent);
	}

	@Override
	public Class<?> getType() {
		return type;
	}
}
