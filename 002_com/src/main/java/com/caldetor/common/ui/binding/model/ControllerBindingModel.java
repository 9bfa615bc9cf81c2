/*
 * Binding model that binds its own properties: the BeanDefinition of the runtime class supplies
 * them, and this is passed as both bean and model to createProperty. Points are cached per
 * property index, and all other names go to action lookup.
 */
package com.caldetor.common.ui.binding.model;

import com.caldetor.common.ui.binding.bean.BeanDefinition;
import com.caldetor.common.ui.binding.bean.BeanPropertyDefinition;

public class ControllerBindingModel extends DefaultBindingModel {
    
    /**
     * Initialized before any subclass's fields, so ListController can call bindingPoint in its own
     * field initializers.
     */
    private BeanDefinition definition = BeanDefinition.lookup(getClass());
    
    private BindingPoint[] properties = new AbstractBindingPoint[definition.getSize()];
       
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
	
	property = definition.createProperty(index, this, this, triggers, super.bindingPoint(name));
	properties[index] = property;
		
	return property;
    }
    
    
}
