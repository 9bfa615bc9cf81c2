/*
 * Binding adapter factory for JInputField, built on the text component adapter, so that reported
 * binding errors also set the field's error flag. State snapshots record that flag along with the
 * inherited text component state, and restore puts both back.
 */
package com.caldetor.livechess.ui.components;

import com.caldetor.common.ui.binding.Binding;
import com.caldetor.common.ui.binding.adapters.AdapterFactory;
import com.caldetor.common.ui.binding.adapters.BindingAdapter;
import com.caldetor.common.ui.binding.adapters.Focusable;
import com.caldetor.common.ui.binding.adapters.JTextComponentAdapter;

public class JInputFieldAdapter extends AdapterFactory
{
  @Override
  public BindingAdapter newInstance(Binding binding, Object ui)
  {
    // Throws ClassCastException if ui is not a JInputField.
    return new Instance<JInputField>(binding, (JInputField)ui);
  }
  @Override
  public Class<?> getAdapaterClass()
  {
    return JInputField.class;
  }
  
  public static class Instance<T extends JInputField> extends JTextComponentAdapter.Instance<T> implements Focusable
  {
    
    public Instance(Binding binding, T ui)
    {
      super(binding,ui);
    }
    
    public Object state()
    {
      return new State<T>(this);
    }
    
    /**
     * The state must come from state() on an adapter of this kind, or the cast fails.
     */
    public void restore(Object state)
    {
      ((State<T>)state).restore(this);
    }
    
    public void error(String error)
    {
      super.error(error);
      // Any non-null message, even an empty one, marks the field; null clears the mark.
      ui.setError(error != null);
    }
  }
  
  public static class State<T extends JInputField> extends JTextComponentAdapter.State<T>
  {
    private boolean error;
    
    public State(com.caldetor.livechess.ui.components.JInputFieldAdapter.Instance<T> instance)
    {
      super(instance);
      // The flag is captured when the snapshot is taken, not when it is restored.
      error = instance.ui.isError();
    }
    public void restore(Instance<T> instance)
    {
      super.restore(instance);
      instance.ui.setError(error);
    }
  }


}
