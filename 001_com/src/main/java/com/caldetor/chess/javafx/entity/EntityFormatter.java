/*
 * Base formatter for entities described by a fixed attribute list: subclasses supply the text,
 * while ordering and change tracking follow the attributes in constructor order.
 */
package com.caldetor.chess.javafx.entity;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.fx.FX;
import com.caldetor.ui.util.format.ObjectFormatter;

import java.util.Arrays;
import java.util.List;

import javafx.beans.Observable;
import javafx.util.Callback;

public abstract class EntityFormatter<T extends Entity> implements ObjectFormatter<T> {

    private List<Attribute<?>> attributes;

    public EntityFormatter(Attribute<?>... attributes) {
        // Fixed-size list backed by the varargs array; its order sets comparison priority and the
        // positions in the extractor's array.
        this.attributes = Arrays.asList(attributes);
    }

    public List<Attribute<?>> attributes() {
        return attributes;
    }

    @Override
    public abstract String toString(T t);

    @Override
    public int compare(T t, T value) {
        // Compares attribute by attribute and returns the first nonzero result, so entities equal
        // on every attribute compare as 0.
        for (Attribute<?> attr : attributes) {
            int cmp = attr.compare(t, value);
            if (cmp != 0) {
                return cmp;
            }
        }
        return 0;
    }

    @Override
    public EntityFormattingObservable<T> observable() {
        return new EntityFormattingObservable<>(this);
    }

    @Override
    public Callback<T, Observable[]> extractor() {
        return (T t) -> {
            Observable[] retv = new Observable[attributes.size()];
            int i = 0;
            for (Attribute<?> attr : attributes) {
                retv[i++] = FX.observable(t, attr);
            }
            return retv;
        };
    }

}
