package com.caldetor.common.ui.binding.util;

import com.caldetor.common.ui.binding.Binding;
import com.caldetor.common.ui.binding.annotations.Action;
import com.caldetor.common.ui.binding.model.BindingPoint;
import com.caldetor.common.ui.binding.model.DefaultBindingModel;

/**
 * Enables the "apply" binding point only while no tracked binding reports an error, unless
 * applying has been forced. Bindings are added to and removed from a BindingStateKeeper. Its
 * onStateChange override recomputes the enabled flag, and runs when the error count crosses zero
 * or the forced flag is set.
 */
public class ApplyCancelController extends DefaultBindingModel {

    private BindingPoint apply = bindingPoint("apply");
    private boolean applyForced;
    
    private BindingStateKeeper statekeeper = new BindingStateKeeper() {
        protected void onStateChange() {
            apply.setEnabled(applyForced || !isError());
        };
    };

    public ApplyCancelController() {
        // Sets the initial state; with no bindings yet, apply starts enabled.
        statekeeper.onStateChange();
    }

    public void addBinding(Binding binding) {
        statekeeper.addBinding(binding);
    }
    
    public void removeBinding(Binding binding) {
        statekeeper.removeBinding(binding);
    }

    public void dispose() {
        statekeeper.dispose();
    }
    
    /**
     * An empty handler bound to the "apply" action name.
     */
    @Action("apply")
    public void apply() {
    }
    
    @Action("cancel")
    public void cancel() {
    }
    
    /**
     * Forcing keeps apply enabled even while bindings are in error.
     */
    public void setApplyForced(boolean applyForced) {
        this.applyForced = applyForced;
        statekeeper.onStateChange();
    }

    public boolean isApplyForced() {
        return applyForced;
    }
    
}
