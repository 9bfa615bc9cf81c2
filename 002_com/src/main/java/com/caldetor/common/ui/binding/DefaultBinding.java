/*
 * Binds the component fields of a subclass to a BindingModel through one adapter per field. The
 * per-class field layout is found by reflection once and cached, and init creates adapters lazily
 * from the current field values in definition order. setBindingModel binds each adapter to the
 * model point named after its field group, then synchronize recounts the adapters in error.
 * errorChange adjusts that count and notifies listeners only when it crosses zero.
 */
package com.caldetor.common.ui.binding;

import com.caldetor.common.ui.binding.adapters.BindingAdapter;
import com.caldetor.common.ui.binding.model.BindingModel;
import com.caldetor.common.ui.binding.model.BindingPoint;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Default binding of settings bean to UI.
 * 
 * <p>
 * Binding adapters are registered for all compatible fields of this object and
 * its superclasses.
 * 
 * <p>
 * Adapters synchronize values between the model and the UI.
 * */
public class DefaultBinding implements Binding {

	/**
	 * Keyed by concrete subclass, so the reflection scan runs once per class.
	 */
	private static Map<Class<?>, BeanBindingDefinition> map = new ConcurrentHashMap<Class<?>, BeanBindingDefinition>();

	private Set<BindingListener> listeners = new CopyOnWriteArraySet<BindingListener>();
	private BeanBindingDefinition definition;
	private BindingModel model;
	private BindingAdapter[] adapters;
	private int errorCount;

	public DefaultBinding() {
		definition = map.get(getClass());
		if (definition == null) {
			DefaultBindingBuilder builder = new DefaultBindingBuilder();
			definition = builder.build(getClass());
			map.put(definition.getBindingClass(), definition);
		}
	}

	@Override
	public void addBindingListener(BindingListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeBindingListener(BindingListener listener) {
		listeners.remove(listener);
	}

	protected void fireError() {
		for (BindingListener listener : listeners) {
			listener.error(this);
		}
	}

	/**
	 * Set binding model.
	 * <p>
	 * Bind current binding to input data model and initialize UI with new
	 * values.
	 * 
	 * @param bindingModel
	 *            - binding model
	 * */
	@Override
	public void setBindingModel(BindingModel bindingModel) {
		// Identity check; passing the model that is already bound does nothing.
		if (this.model == bindingModel) {
			return;
		}
		init();
		model(bindingModel);
		synchronize();
	}

	private void model(BindingModel bindingModel) {
		if (bindingModel != null) {
			int index = 0;
			for (DefaultBindingFieldDefinition fbd : definition.getFieldBindingDefinition()) {
				BindingPoint point = bindingModel.bindingPoint(fbd.getName());
				// Walks the adapters in the order init created them, so every field in one group
				// gets the same point; for example, group sizes 2 and 1 bind adapters 0 and 1 to
				// the first point and adapter 2 to the second.
				for (int n = fbd.getSize(); n > 0; n--) {
					adapters[index++].bind(point);
				}
			}
		} else {
			for (int i = 0; i < adapters.length; i++) {
				adapters[i].bind(null);
			}
		}
		model = bindingModel;
	}

	@Override
	public BindingModel getBindingModel() {
		return model;
	}

	/**
	 * Create adapters once.
	 * */
	public void init() {
		// The array is assigned only after every adapter is built, so a failure leaves adapters
		// null and the next call retries.
		if (adapters != null) {
			return;
		}

		BindingAdapter[] newAdapters = new BindingAdapter[definition.getSize()];
		int index = 0;
		for (DefaultBindingFieldDefinition fbd : definition.getFieldBindingDefinition()) {
			for (Field field : fbd.getFields()) {
				try {
					Object value = field.get(this);
					if (value == null) {
						throw new RuntimeException(String.format("Field %s has no value", field));
					}
					newAdapters[index] = BindingAdapter.getInstance(this, value);
					if (newAdapters[index] == null) {
						throw new RuntimeException(String.format("No adapter %s for %s", value, field));
					}
					index++;
				} catch (IllegalArgumentException e) {
					throw new RuntimeException(e);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		adapters = newAdapters;
	}

	/**
	 * Synchronize UI values with the model.
	 * 
	 * */
	@Override
	public void synchronize() {
		init();

		int count = 0;
		for (BindingAdapter adapter : adapters) {
			adapter.synchronize();
			if (adapter.isError()) {
				count++;
			}
		}
		// Sets the count outright and fires no listener event.
		errorCount = count;
	}

	@Override
	public BindingState<? extends Binding> getBindingState() {
		init();
		return new DefaultBindingState(this);
	}

	@Override
	public boolean isError() {
		if (errorCount > 0) {
			return true;
		}
		return false;
	}

	@Override
	public void errorChange(boolean error) {
		if (error) {
			errorCount(errorCount + 1);
		} else {
			errorCount(errorCount - 1);
		}
	}

	private void errorCount(int value) {
		int old = errorCount;
		errorCount = value;
		// Only transitions across zero notify: 0 to 1 and 1 to 0 fire, 1 to 2 does not.
		if (old != value && (old == 0 || value == 0)) {
			fireError();
		}
	}

	Object[] states() {
		init();
		Object[] result = new Object[adapters.length];
		for (int i = 0; i < adapters.length; i++) {
			// States are positional and match the adapter order.
			result[i] = adapters[i].state();
		}
		return result;
	}

	void restore(BindingModel model, Object[] states) {
		init();
		// Rebinds the snapshot's model without calling synchronize, then applies the saved states
		// by index and recounts errors without notifying.
		model(model);
		int count = 0;
		for (int i = 0; i < states.length; i++) {
			adapters[i].restore(states[i]);
			if (adapters[i].isError()) {
				count++;
			}
		}
		errorCount = count;
	}

}
