package com.caldetor.common.ui.binding.util;

import com.caldetor.common.ui.binding.Binding;
import com.caldetor.common.ui.binding.BindingListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks a set of bindings and counts how many are in error by listening to each one. Overridable
 * onError and onStateChange hooks run only when the count moves to or from zero.
 */
public class BindingStateKeeper {

    private Set<Binding> bindings = new HashSet<Binding>();
    private int errorCount;

    private BindingListener bindingListener = new BindingListener() {

        public void error(Binding binding) {
            BindingStateKeeper.this.error(binding.isError());
        }

    };

    protected void addBinding(Binding binding) {
        // The set ignores a duplicate add, so a binding is never listened to twice.
        if (bindings.add(binding)) {
            binding.addBindingListener(bindingListener);
            if (binding.isError()) {
                error(true);
            }
        }
    }
    
    protected void removeBinding(Binding binding) {
        if (bindings.remove(binding)) {
            binding.removeBindingListener(bindingListener);
            // A binding currently in error takes its count with it when removed.
            if (binding.isError()) {
                error(false);
            }
        }
    }
    
    /**
     * Disconnect all bindings.
     * Discards this keeper.
     */
    public void dispose() {
        // Iterates over a copy because removeBinding removes from the set being walked.
        for (Binding binding : new HashSet<Binding>(bindings)) {
            removeBinding(binding); // removing each one individually
        }
    }

    public boolean isError() {
        if (errorCount > 0) {
            return true;
        }
        return false;
    }
    
    private void error(final boolean hasError) {
        int previousCount = errorCount;
        if (hasError) {
            errorCount++;
        } else {
            errorCount--;
        }
        // With two erroring bindings the count goes 0→1 (hooks run), 1→2 (no run), 2→1 (no run),
        // 1→0 (hooks run).
        if (previousCount == 0 || errorCount == 0) {
            onError();
            onStateChange();
        }
    }

    protected void onError() {
    }
    
    protected void onStateChange() {
    }

    
}
