/*
 * Creates the change layers that one EntityChangeManager attaches to entities, and recognises only
 * the layers it created itself.
 */
package com.caldetor.entity.change;

import com.caldetor.entity.Entity;
import com.caldetor.entity.EntityType;
import com.caldetor.entity.SignalLayer;

class LayerFactory implements SignalLayer.Factory<ChangeLayer> {

	@Override
	public boolean isAcceptable(SignalLayer l) {
	  if (!(l instanceof ChangeLayer))
	    return false;
	  ChangeLayer cl = (ChangeLayer) l;
		// The identity check keeps the layers of separate managers apart, even on the same entity.
		return cl.factory() == this;
	}

	@Override
	public ChangeLayer newInstance(EntityType t, Entity e) {
		return new ChangeLayer(this);
	}
}
