package com.caldetor.common.ui.binding;

import com.caldetor.common.ui.binding.model.BindingModel;

/**
 * Bean binding state.
 * <p>
 * Access to binding settings virtual snapshot.
 * */
public interface BindingState<B extends Binding> {

	boolean isError();

	/**
	 * Puts the snapshot's model and adapter states back onto the given binding.
	 */
	void restore(B binding);

	BindingModel getBindingModel();

}
