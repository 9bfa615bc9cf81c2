package com.caldetor.common.ui.binding;

import com.caldetor.common.ui.binding.model.BindingModel;

/**
 * Binding settings bean model to UI.
 * <p>
 * In particular, set of input controls.
 * */
public interface Binding {

	void addBindingListener(BindingListener l);

	void removeBindingListener(BindingListener l);

	void setBindingModel(BindingModel model);

	BindingModel getBindingModel();

	BindingState<? extends Binding> getBindingState();

	void synchronize();

	boolean isError();

	/**
	 * Reports one adapter entering or leaving an error; true counts up, false counts down.
	 */
	void errorChange(boolean started);

}
