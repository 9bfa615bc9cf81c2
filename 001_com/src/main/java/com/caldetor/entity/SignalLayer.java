/*
 * Base for layers attached to an entity's access that receive attribute change signals and may
 * supply per-attribute property objects. A layer is bound to its EntityAccess by init, which then
 * calls the setup hook. Layers are found through a Factory, either from an entity or from an
 * EntityProperty.
 */
package com.caldetor.entity;

public abstract class SignalLayer extends LayerBase {

	private EntityAccess base;
	/*pakage*/ volatile LayerBase previousLayer;

	public static <L extends SignalLayer> L  find(Factory<?> factory, Entity entity) {
		EntityAccess access = EntityAccess.access(entity);
		return access.getSignalLayer(factory);
	}

	/*pakage*/ final void init(EntityAccess base) {
		this.base = base;
		setup();
	}

	protected final EntityAccess access() {
		return base;
	}

	protected final void removeLayer() {
		base.removeLayer(this);
	}

	protected void setup() {

	}

	protected abstract void signal(Attribute<?> attribute, Object oldValue, Object newValue);

	/**
	 * Returns null for anything that is not an EntityProperty. Otherwise it finds the factory's
	 * layer on the property's base and asks that layer for the property of the attribute.
	 */
	public static Object property(Factory<?> factory, Object object) {
		if(!(object instanceof EntityProperty)) {
			return null;
		}
		EntityProperty property = (EntityProperty) object;
		SignalLayer layer = property.base().getSignalLayer(factory);
		return layer.property(property.attribute());
	}

	/**
	 * Default layers supply no property object.
	 */
	protected <T> Object property(Attribute<T> attribute) {
		return null;
	}

	/**
	 * isAcceptable lets LayerBase.find pick this factory's layer out of a chain; newInstance
	 * builds a layer for a given type and entity.
	 */
	public static interface Factory<S extends SignalLayer> {

		boolean isAcceptable(SignalLayer layer);

		S newInstance(EntityType type, Entity entity)
 ;
	}



}
