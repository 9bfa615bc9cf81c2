package com.caldetor.common.ui.binding.util;

import com.caldetor.common.ui.binding.DefaultBinding;
import com.caldetor.common.ui.binding.components.BindingAction;

import javax.swing.Action;

/**
 * Exposes two BindingAction instances, named "apply" and "cancel", through accessors so that views
 * can attach them.
 */
public class ApplyCancelBinding extends DefaultBinding {

    protected Action apply = new BindingAction("apply");
    protected Action cancel = new BindingAction("cancel");
    
    public Action cancel() {
        return cancel;
    }

    public Action apply() {
        return apply;
    }

}
