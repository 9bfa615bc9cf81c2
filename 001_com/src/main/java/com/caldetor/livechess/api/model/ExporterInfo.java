/*
 * Entity for a configured exporter, keyed by a UUID attribute marked internal, with a persisted
 * description and a notPersisted link to the live Exporter service.
 */
package com.caldetor.livechess.api.model;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.Name;
import com.caldetor.livechess.api.services.Exporter;

import java.util.UUID;

@Name("exporter")
public interface ExporterInfo extends Entity {

    /**
     * Inside this interface, the bare name UUID in an expression means this field. Making a new id
     * therefore needs the full java.util.UUID name, as in newInstance.
     */
    Attribute<UUID> UUID = Attribute.define("uuid").internal();
    Attribute<String> DESCRIPTION = Attribute.define("description");
    Attribute<Exporter> SERVICE = Attribute.define("service").notPersisted();
    
    public static ExporterInfo newInstance() {
        ExporterInfo retv = Entity.newInstance(ExporterInfo.class);
        // A fresh random id; the overload below keeps an id that the caller supplies instead.
        retv.setUUID(java.util.UUID.randomUUID());
        return retv;
    }

    public static ExporterInfo newInstance(UUID uuid) {
        ExporterInfo retv = Entity.newInstance(ExporterInfo.class);
        retv.setUUID(uuid);
        return retv;
    }

    public default String getDescription() {
        return DESCRIPTION.get(this);
    }
    
    public default void setDescription(String value) {
        DESCRIPTION.set(this, value);
    }
    
    public default UUID getUUID() {
        return UUID.get(this);
    }
    
    public default void setUUID(UUID uuid) {
        UUID.set(this, uuid);
    }
    
    public default Exporter getExporter() {
        return SERVICE.get(this);
    }
    
    public default void setExporter(Exporter service) {
        SERVICE.set(this, service);
    }
}
