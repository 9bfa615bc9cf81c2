/*
 * Builds the BeanModelDefinition of a class from annotated methods. It first copies everything the
 * superclass definition holds, which recursively looks up every ancestor below Object, and then
 * adds the public methods the class declares itself. Each annotation is checked against a required
 * signature and silently skipped if the method does not fit. Matching methods are collected per
 * name in an ActionBuilder or TriggerBuilder, where a second filter, constraint, selection or
 * action for one name throws. Finally the actions get consecutive indexes and everything is handed
 * to the definition.
 */
package com.caldetor.common.ui.binding.model;

import com.caldetor.common.ui.binding.annotations.Action;
import com.caldetor.common.ui.binding.annotations.Constraint;
import com.caldetor.common.ui.binding.annotations.Filter;
import com.caldetor.common.ui.binding.annotations.Selection;
import com.caldetor.common.ui.binding.annotations.Trigger;
import com.caldetor.common.ui.binding.annotations.Triggers;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BeanModelDefinitionBuilder {
    

    private Map<String, ActionBuilder> actionMap = new HashMap<String, ActionBuilder>();

    private Map<String, TriggerBuilder> triggerMap = new HashMap<String, TriggerBuilder>();
    
    public BeanModelDefinition build(Class<?> cls) {
	
	fill(cls.getSuperclass());
	
        // getMethods returns only public methods, so annotated methods with other access are never
        // seen.
        for (Method method : cls.getMethods()) {

            if (method.isSynthetic()) {
                continue;
            }

            // Inherited methods already came in through fill, and registering them again would
            // trip the duplicate checks for actions, filters, constraints and selections.
            if (method.getDeclaringClass() != cls) {
                continue;
            }

            Action action = method.getAnnotation(Action.class);
            if (action != null) {
        	action(action.value(), method);
            }
            
            Trigger trigger = method.getAnnotation(Trigger.class);
            if (trigger != null) {
        	trigger(trigger.value(), method);
            }

            Triggers triggers = method.getAnnotation(Triggers.class);
            if (triggers != null) {
        	// One method may serve as the trigger for several names at once.
        	for(String value : triggers.value()) {
        	    trigger(value, method);
        	}
            }
            
            Filter filter = method.getAnnotation(Filter.class);
            if (filter != null) {
        	filter(filter.value(), method);
            }

            Constraint constraint =method.getAnnotation(Constraint.class);
            if (constraint != null) {
        	constraint(constraint.value(), method);
            }

            Selection selection = method.getAnnotation(Selection.class);
            if (selection != null) {
        	selection(selection.value(), method);
            }
            
          
	}
	
	List<BeanModelActionDefinition> actions = new LinkedList<BeanModelActionDefinition>();
	// Indexes follow HashMap iteration order, so which action gets which index is not fixed, but
	// they always run from 0 to n-1 without gaps.
	int i = 0;
	for (ActionBuilder a : actionMap.values()) {
	    actions.add(a.definition(i++));
	}
	
	List<BeanModelTriggerDefinition> triggers = new LinkedList<BeanModelTriggerDefinition>();
	for (TriggerBuilder t : triggerMap.values()) {
	    triggers.add(t.definition());
	}
	
	return new BeanModelDefinition(actions, triggers);
    }
    
    // Takes over the actions and triggers declared by the superclass.
    private void fill(Class<?> cls) {
	// Stops the recursion, since Object contributes no definitions.
	if (cls == Object.class) return;
	BeanModelDefinition def = BeanModelDefinition.lookup(cls);
	for (BeanModelActionDefinition a : def.actions()) {
	    // An action inherited here and declared again in the subclass throws as a duplicate, so
	    // each action name binds one method across the hierarchy.
	    actionFor(a.getName()).fill(a);
	}
	
	for (BeanModelTriggerDefinition t : def.triggers()) {
	    triggerFor(t.getName()).fill(t); 
	}
	
    }
        
    private void filter(String value, Method method) {
        // A filter must be void and take one String.
        Class<?>[] types = method.getParameterTypes();
        if (types.length != 1) return;
        if (types[0] != String.class) return;
        if (method.getReturnType() != Void.TYPE) return;
	triggerFor(value).filter(method);
    }

    private void trigger(String value, Method method) {
        // Triggers share the filter signature, and several can be registered for one name.
        Class<?>[] types = method.getParameterTypes();
        if (types.length != 1) return;
        if (types[0] != String.class) return;
        if (method.getReturnType() != Void.TYPE) return;
	triggerFor(value).method(method);
    }

    private void constraint(String value, Method method) {
        // A constraint takes one argument of any type and must return String.
        Class<?>[] types = method.getParameterTypes();
        if (types.length != 1) return;
        if (method.getReturnType() != String.class) return;
	triggerFor(value).constraint(method);
    }

    private void selection(String value, Method method) {
        // A selection takes one argument of any type, such as the Object[] in
        // ListController.selectData, and returns void.
        Class<?>[] types = method.getParameterTypes();
        if (types.length != 1) return;
        if (method.getReturnType() != Void.TYPE) return;
	triggerFor(value).selection(method);
    }
    
    private TriggerBuilder triggerFor(String value) {
	// Gets or creates the builder for a name, so all annotations naming the same value collect in
	// one place.
	TriggerBuilder t = triggerMap.get(value);
	if (t == null) {
	   triggerMap.put(value, t = new TriggerBuilder(value));
	}
        return t;
    }

    private void action(String action, Method method) {
        // An action takes no arguments and returns void.
        if (method.getParameterTypes().length != 0) return;
        if (method.getReturnType() != Void.TYPE) return;
        actionFor(action).method(method);
    }
    
    private ActionBuilder actionFor(String action) {
	ActionBuilder a = actionMap.get(action);
	if (a == null) {
	   actionMap.put(action, a = new ActionBuilder(action));
	}
        return a;
    }
    
    private static class TriggerBuilder {

	private String name;

	/**
	 * A set, so the same Method registered twice, for example through a Triggers annotation that
	 * lists one name twice, counts once.
	 */
	private Set<Method> triggers = new HashSet<Method>();

	private Method filter;

	private Method constraint;

	private Method selection;

	public TriggerBuilder(String name) {
	    this.name = name;
	}

	public void selection(Method method) {
	    if (selection != null) {
		throw new RuntimeException(String
		        .format("Duplicate selection declaration for '%s' on '%s' and '%s'",
		                name, selection, method));
	    }
	    selection = method;
	}

	public void fill(BeanModelTriggerDefinition t) {

	    // An inherited null passes through without throwing and leaves the slot free for the
	    // subclass; a non-null inherited method makes a subclass declaration of the same kind
	    // throw.
	    filter(t.getFilter());
	    constraint(t.getConstraint());
	    selection(t.getSelection());

	    for (Method m : t.getMethods()) {
		method(m);
	    }

	}

	public void constraint(Method method) {
	    if (constraint != null) {
		throw new RuntimeException(String.format(
		        "Duplicate constraint declaration for '%s' on '%s' and '%s'", name,
		        constraint, method));
	    }
	    constraint = method;
	}

	public BeanModelTriggerDefinition definition() {
	    // The array order follows the set's iteration and carries no meaning.
	    return new BeanModelTriggerDefinition(name, triggers.toArray(new Method[triggers
		.size()]), filter, constraint, selection);
	}

	public void method(Method method) {
	    triggers.add(method);
	}

	public void filter(Method method) {
	    if (filter != null) {
		throw new RuntimeException(String
		        .format("Duplicate filter declaration for '%s' on '%s' and '%s'",
		                name, filter, method));
	    }
	    filter = method;
	}

    }

    private static class ActionBuilder {
	
	private String name;
	
	private Method method;
	
	public ActionBuilder(String name) {
	    this.name = name;
	}
	
	public void fill(BeanModelActionDefinition a) {
	    method(a.getMethod());
	}
	
	public BeanModelActionDefinition definition(int index) {
	    return new BeanModelActionDefinition(this.name, this.method, index);
	}
	
	public void method(Method method) {
	    if (this.method != null) {
		throw new RuntimeException(String.format("Duplicate action declaration for '%s' on '%s' and '%s'", name, this.method, method));
	    }
	    this.method = method;	    
	}
	
	
	
    }
    

}
