/*
 * Formatting observable that re-formats when any formatted attribute of the current source entity
 * changes. When the source changes, the shared listener is removed from the old entity's attribute
 * observables and added to the new one's, which are kept in observables by attribute position. The
 * listener holds this object only weakly, so the entities' observables don't keep it alive, and it
 * unregisters itself once this object has been collected.
 */
package com.caldetor.chess.javafx.entity;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.fx.FX;
import com.caldetor.ui.util.format.FormattingObservable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakListener;
import javafx.beans.value.ObservableValue;

public class EntityFormattingObservable<T extends Entity> extends FormattingObservable<T> {

    /**
     * One instance is registered on every observable, so removeListener in clear finds the same
     * object.
     */
    private InvalidationListener listener = new Listener(this);
    private ObservableValue<?>[] observables;

    public EntityFormattingObservable(EntityFormatter<T> formatter) {

        super(formatter);
        // One slot per attribute; entries stay null while no source is set.
        observables = new ObservableValue[formatter.attributes().size()];

        this.sourceProperty().addListener((ObservableValue<? extends T> observable, T oldValue, T newValue) -> {
            if (oldValue != null) {
                clear(formatter, oldValue);
            }
            if (newValue != null) {
                listen(formatter, newValue);
            }
        });
    }

    private <E extends Entity> void listen(EntityFormatter<E> formatter, E source) {
        int i = 0;
        for (Attribute<?> attr : formatter.attributes()) {
            // Stored so format can read each value back.
            ObservableValue<?> observable = observables[i++] = FX.observable(source, attr);
            observable.addListener(listener);
        }
    }

    private <E extends Entity> void clear(EntityFormatter<E> formatter, E source) {
        int i = 0;
        for (Attribute<?> attr : formatter.attributes()) {
            ObservableValue<?> observable = FX.observable(source, attr);
            observable.removeListener(listener);
            observables[i++] = null;
        }
    }

    @Override
    protected void format() {
        // Declare a dependency on the properties so the observation information is maintained.
        for (ObservableValue<?> observable : observables) {
            // Slots are null before the first source is set or after it is cleared to null.
            if (observable != null) {
                observable.getValue();
            }
        }
        super.format();
    }

    private static class Listener implements InvalidationListener, WeakListener {

        private Reference<EntityFormattingObservable<?>> ref;

        public Listener(EntityFormattingObservable<?> formatter) {
            ref = new WeakReference<>(formatter);
        }

        @Override
        public boolean wasGarbageCollected() {
            return (ref.get() == null);
        }

        @Override
        public void invalidated(Observable observable) {
            EntityFormattingObservable<?> formatter = ref.get();
            if (formatter == null) {
                // Removes itself lazily, on the first event after the owner is gone.
                observable.removeListener(this);
            } else {
                formatter.invalidate();
            }
        }

    }
}
