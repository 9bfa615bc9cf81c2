/*
 * Holds the adapter properties that AdapterDefinitionBuilder finds for one class, reachable by
 * name through a map and by index through an array. lookup() caches one definition per class in a
 * static map and builds it on the first request.
 */
package com.caldetor.common.ui.binding.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdapterDefinition implements ObjectDefinition {

	private static Map<Class<?>, AdapterDefinition> map = new ConcurrentHashMap<Class<?>, AdapterDefinition>();

	private Class<?> type;
	private Map<String, AdapterPropertyDefinition> names;
	private AdapterPropertyDefinition[] properties;

	public AdapterDefinition(Class<?> type, List<AdapterPropertyDefinition> properties) {
		this.type = type;
		// The builder numbers properties 0 to size-1, so each definition's index fills exactly one
		// slot of this array.
		this.properties = new AdapterPropertyDefinition[properties.size()];
		names = new HashMap<String, AdapterPropertyDefinition>();
		for (AdapterPropertyDefinition def : properties) {
			names.put(def.getName(), def);
			this.properties[def.getIndex()] = def;
		}
	}

	public static AdapterDefinition lookup(Class<?> cls) {
		AdapterDefinition retv = map.get(cls);
		// On a miss, a fresh builder scans the class and the result is stored, so later calls get
		// the same instance.
		if (retv == null) {
			map.put(cls, retv = new AdapterDefinitionBuilder().build(cls));
		}
		return retv;
	}

	public AdapterPropertyDefinition getPropertyDefinition(String name) {
		return names.get(name);
	}

	public int getSize() {
		return properties.length;
	}

	@Override
	public Class<?> getType() {
		return type;
	}
}
