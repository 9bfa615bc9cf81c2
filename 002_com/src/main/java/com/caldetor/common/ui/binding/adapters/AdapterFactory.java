/*
 * Creates the adapter for one widget type; getAdapaterClass names its registry key.
 */
package com.caldetor.common.ui.binding.adapters;

import com.caldetor.common.ui.binding.Binding;

public abstract class AdapterFactory {

    public abstract BindingAdapter newInstance(Binding binding, Object property);

    public abstract Class<?> getAdapaterClass();

}
