/*
 * Resolves names to action points only and returns null for unknown names. Each ActionBindingPoint
 * is created on first request and then reused from the array slot that the action's index names.
 */
package com.caldetor.common.ui.binding.model;

public class DefaultBindingModel implements BindingModel {
    
    /**
     * getClass gives the runtime subclass, so the subclass's actions are found; subclasses also
     * read this field for trigger lookup.
     */
    BeanModelDefinition modelDefinition = BeanModelDefinition.lookup(getClass());

    private AbstractBindingPoint[] properties = new AbstractBindingPoint[modelDefinition.getSize()];

    @Override
    public BindingPoint bindingPoint(String name) {

	BeanModelActionDefinition action = modelDefinition.lookupAction(name);

	if (action == null) {
	    return null;
	}

	int index = action.getIndex();

	AbstractBindingPoint retv = properties[index];

	if (retv == null) {
	    retv = properties[index] = action.createAction(this);
	}

	return retv;
    }

}
