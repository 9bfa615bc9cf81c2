/*
 * Looks up the binding point registered under a name.
 */
package com.caldetor.common.ui.binding.model;

public interface BindingModel {

    public BindingPoint bindingPoint(String name);	

}
