/*
 * Column source keyed by an attribute, which gives an observable of that attribute's value for
 * each row entity.
 */
package com.caldetor.livechess.fx;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.fx.FX;
import com.caldetor.ui.core.ColumnSource;

import javafx.beans.value.ObservableValue;

public class AttributeValueSource<S extends Entity, T> implements ColumnSource<S, T> {

	private Attribute<T> attribute;
	
	public AttributeValueSource(Attribute<T> attribute) {
		this.attribute = attribute;
	}
	
	@Override
	public Attribute<T> getKey() {
		return attribute;
	}
	
	@Override
	public ObservableValue<T> getObservable(S value) {
		return FX.observable(value, attribute);
	}
}
