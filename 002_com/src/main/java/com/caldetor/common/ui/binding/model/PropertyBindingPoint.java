/*
 * Binds one bean property to the UI by reading and writing it through the reflected getter and
 * setter of a BeanPropertyDefinition, while the BindingModel receives the constraint, trigger and
 * selection callbacks listed in a BeanModelTriggerDefinition. Typed text goes through setText,
 * which parses it with the TypeConverter and passes the result to setValue. setValue validates,
 * writes, runs triggers and then notifies listeners. Editable state, message, error, options and
 * selection are kept in fields and announced through the inherited fire methods.
 */
package com.caldetor.common.ui.binding.model;

import com.caldetor.common.ui.binding.bean.BeanPropertyDefinition;
import com.caldetor.common.ui.binding.type.TypeConverter;
import com.caldetor.common.ui.binding.util.ClassUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class PropertyBindingPoint extends AbstractBindingPoint {

    private BindingModel model;
	private Object bean;
	private BeanPropertyDefinition property;
	/**
	 * Can only be true while the property has a setter; the constructor and setEditable both
	 * enforce this.
	 */
	private boolean editable;
	private String message;
	private String error;
	private TypeConverter adapter;
	private Object[] options;
	/**
	 * Cleared to an empty array by setValue whenever the property value actually changes.
	 */
	private Object[] selected;
	private Method filter;
	private BeanModelTriggerDefinition triggers;
	private BindingPoint parent;
	
	public PropertyBindingPoint(final BindingModel model, final Object bean, final BeanPropertyDefinition property, TypeConverter adapter, final BeanModelTriggerDefinition triggers, final BindingPoint parent) {
		this.parent = parent;
        this.model = model;
		this.bean = bean;
		this.property = property;
		this.triggers = triggers;
		this.adapter = adapter;
		// The initial options come from the superclass, so getOptions returns that value until
		// setOptions replaces it.
		this.options = super.getOptions();
		this.editable = property.getSetMethod() != null;
	}


	public boolean isEditable() {
		return editable;
	}
	
	public void setEditable(boolean editable) {
        // A request to make a read-only property editable is turned into false, so the flag stays
        // false when there is no setter.
        editable &= property.getSetMethod() != null;
		// XOR is true only when the flag flips, so listeners hear nothing when the value is set to
		// what it already was.
		boolean changed = (this.editable ^ editable);
		this.editable = editable;
		if (changed) {
			fireEditable(editable);
		}
	}
	
	public Object getValue() {
		try {
			return property.getGetMethod().invoke(bean);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			// The exception thrown by the getter itself is unwrapped, so callers see that cause
			// rather than the reflection wrapper.
			throw new RuntimeException(e.getCause());
        }
	}

	/**
	 * Sets value of this model. May be rejected if constraint is not
	 * satisfied.
	 * 
	 * If null returned the value was accepted and successfully updated. Otherwise 
	 * some reason why the value was rejected may be returned.
	 *
     * @param value
	 *          value to set
     * @return
	 *          null or reason (error message) why the value was rejected
	 */
	public String setValue(final Object value) {
        // The old value is read before writing so that triggers and events run only on a real
        // change.
        final Object current = getValue();
        // Converts arrays between element types, for example an Object[] selection to int[],
        // before the constraint and setter see the value.
        final Object newValue = ClassUtils.cast(property.getType(), value);
        if (triggers.getConstraint() != null) {
			// check constraint
			String message;
	        try {
				// The constraint method receives the converted value and returns null to accept it
				// or a message to reject it.
				message = (String) triggers.getConstraint().invoke(model, newValue);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}
			// On rejection nothing is written and no trigger or event runs.
			if (message != null) {
				return message;
			}
		}
        set(newValue);
        if (change(current, newValue)) {
            for (Method trigger : triggers.getMethods()) {
                try {
                    // Each trigger is told which property changed, by name.
                    trigger.invoke(model, property.getName());
                } catch (IllegalArgumentException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
            }
            fireChange();
            // A new value makes the old selection meaningless, so it is reset and a selection
            // event fires unless the selection was already empty.
            setSelected(new Object[0]);
        }
        return null;
	}

    private void set(Object value) {
        try {
            property.getSetMethod().invoke(bean, value);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * Identity covers both values being null. A null old value against a non-null new one counts
     * as a change. Otherwise equals decides, so two distinct but equal strings are not a change.
     */
    private boolean change(Object oldValue, Object newValue) {
        if (oldValue == newValue) {
            return false;
        }
        if (oldValue == null) {
            return true;
        }
        return !oldValue.equals(newValue);
	}

	public String getText() {
        final Object object = getValue();
		if (adapter == null) {
            if (object == null) {
                return null;
            }
			return object.toString();
		}
		// The converter decides how null is rendered; without one, null maps to null text.
		return adapter.toString(getValue());
	}

	/**
	 * Requires a converter and throws IllegalStateException without one. A parse failure returns
	 * the converter's error and leaves the value untouched.
	 */
	public String setText(final String str) {
		if (adapter == null) {
			throw new IllegalStateException();
		}
        final TypeConverter.Result result = adapter.toObject(str);
        if (result.hasObject()) {
            return setValue(result.object());
        }
        return result.error();
	}

	public String getMessage() {
		return this.message;
	}
	
	public void setMessage(final String message) {
		this.message = message;
		fireMessage(message);
	}
	
	public String getError() {
		return this.error;
	}
	
	public void setError(final String error) {
		this.error = error;
		fireError(error);
	}

	public void action() {
		if (parent != null) {
			parent.action();
		}
	}

	public Object[] getOptions() {
		return options;
	}
	
	public void setOptions(final Object[] options) {
		if (this.options == options) {
			return;
		}
		// Equal contents count as no change, compared shallowly with Arrays.equals; a switch
		// between null and non-null always fires.
		if (this.options != null && options != null && Arrays.equals(this.options, options)) {
			return;
		}
		this.options = options;
		fireOptions(options);
	}

	public void filter(final String filter) {
		if (this.filter != null) {
			
			try {
				this.filter.invoke(model, filter);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Re-announces the current value and selection without changing them, so listeners can
	 * refresh.
	 */
	public void synchronize() {
		fireChange();
		fireSelected(getSelected());
	}

	public Object[] getSelected() {
		return selected;
	}
	
	public void setSelected(Object[] selected) {
		if (this.selected == selected) {
			return;
		}
		if (this.selected != null && selected != null && Arrays.equals(this.selected, selected)) {
			return;
		}
		this.selected = selected;
		fireSelected(selected);
	}
	
	/**
	 * Records a selection made in the UI without firing a selection event, then reports it to the
	 * model's selection callback if one is defined.
	 */
	public void selected(final Object[] selected) {
		this.selected = selected;
        final Method select = triggers.getSelection();
		if (select != null) {
			try {
				// Wrapping in a one-element array makes the varargs invoke pass the whole
				// selection as a single argument instead of spreading its elements.
				select.invoke(model, new Object[] {selected});
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}
	}
    
}
