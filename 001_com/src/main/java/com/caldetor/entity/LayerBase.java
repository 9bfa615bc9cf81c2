/*
 * Base of a singly linked chain of signal layers, joined through nextLayer.
 */
package com.caldetor.entity;

public abstract class LayerBase {

	/*pakage*/ volatile SignalLayer nextLayer;

	/**
	 * Follows nextLayer from the reference and returns the first layer the factory accepts, or
	 * null if none does.
	 */
	static <S extends SignalLayer> S find(SignalLayer.Factory<?> factory, SignalLayer reference) {
		for(;reference != null; reference = reference.nextLayer) {
			if(factory.isAcceptable(reference)) {
				return (S) reference;
			}
		}
		return null;
	}

}
