/*
 * Per-class registry of action and trigger definitions, keyed by name. lookup builds a definition
 * with BeanModelDefinitionBuilder the first time a class is requested and keeps it in a static
 * map, so later lookups for that class reuse it.
 */
package com.caldetor.common.ui.binding.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BeanModelDefinition {
    
    private static Map<Class<?>, BeanModelDefinition> map = new ConcurrentHashMap<Class<?>, BeanModelDefinition>();
    
    private Map<String, BeanModelActionDefinition> actionMap = new HashMap<String, BeanModelActionDefinition>();

    private Map<String, BeanModelTriggerDefinition> triggerMap = new HashMap<String, BeanModelTriggerDefinition>();

    /**
     * Names are unique here because the builder keeps one builder per name.
     */
    public BeanModelDefinition(List<BeanModelActionDefinition> actions, List<BeanModelTriggerDefinition> triggers) {
	
	for (BeanModelActionDefinition action : actions) {
	    actionMap.put(action.getName(), action);
	}
	
	for (BeanModelTriggerDefinition trigger : triggers) {
	    triggerMap.put(trigger.getName(), trigger);
	}
    }
    
    public static BeanModelDefinition lookup(Class<?> cls) {
	BeanModelDefinition retv = map.get(cls);
	if (retv == null) {
	    map.put(cls, retv = new BeanModelDefinitionBuilder().build(cls));
	}
	return retv;
    }
    
    public BeanModelTriggerDefinition lookupTrigger(String name) {
	return triggerMap.get(name);
    }

    /**
     * Counts actions only; the builder numbers them 0 to size minus one, so DefaultBindingModel
     * can size its cache array with this value.
     */
    public int getSize() {
	return actionMap.size();
    }

    public BeanModelActionDefinition lookupAction(String name) {
	return actionMap.get(name);
    }
    
    public Collection<BeanModelActionDefinition> actions() {
	return actionMap.values();
    }

    public Collection<BeanModelTriggerDefinition> triggers() {
	return triggerMap.values();
    }

}
