/*
 * Snapshot of a DefaultBinding taken at construction: its error flag, bound model, concrete class
 * and per-adapter states. Creating it forces the binding's adapters to exist, and restore hands
 * the model and states back to a binding of the same class.
 */
package com.caldetor.common.ui.binding;

import com.caldetor.common.ui.binding.model.BindingModel;

public class DefaultBindingState implements BindingState<DefaultBinding> {

	private Class<?> bindingClass;
	private BindingModel model;
	private boolean error;
	private Object[] states;

	DefaultBindingState(DefaultBinding binding) {
		this.error = binding.isError();
		this.model = binding.getBindingModel();
		this.bindingClass = binding.getClass();
		this.states = binding.states();
	}

	@Override
	public boolean isError() {
		return error;
	}

	@Override
	public void restore(DefaultBinding binding) {
		// The binding must be exactly the snapshot's class, otherwise
		// IllegalArgumentException.
		if (binding.getClass() != bindingClass) {
			throw new IllegalArgumentException();
		}
		binding.restore(model, states);
	}

	@Override
	public BindingModel getBindingModel() {
		return model;
	}

}
