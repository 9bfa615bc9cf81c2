/*
 * Binding model for a separate bean. A name that is a bean property gets a property binding point,
 * created from the bean's BeanDefinition on first request and cached by property index; every
 * other name falls through to action lookup.
 */
package com.caldetor.common.ui.binding.model;

import com.caldetor.common.ui.binding.bean.BeanDefinition;
import com.caldetor.common.ui.binding.bean.BeanPropertyDefinition;

public class BeanBindingModel<T> extends DefaultBindingModel {
    
    private BeanDefinition definition;
    
    private BindingPoint[] properties;
    
    private T bean;

    public BeanBindingModel(T bean) {
	definition = BeanDefinition.lookup(bean.getClass());
	properties = new AbstractBindingPoint[definition.getSize()];
	this.bean = bean;
    }
    
    
    public T getBean() {
	return bean;
    }
    
    @Override
    public BindingPoint bindingPoint(String name) {
	
	BeanPropertyDefinition def = definition.getPropertyDefinition(name);
	
	if (def == null) {
	    return super.bindingPoint(name);
	}
	
	BindingPoint property = properties[def.getIndex()];
	
	if (property != null) {
	    return property;
	}
	
	int index = def.getIndex();
	
	BeanModelTriggerDefinition triggers = modelDefinition.lookupTrigger(name);
	
	// The new property receives the action point of the same name, or null when there is none, and
	// the trigger definition, which is null when no trigger is declared.
	property = definition.createProperty(index, bean, this, triggers, super.bindingPoint(name));
	properties[index] = property;
		
	return property;
    }
    
}
