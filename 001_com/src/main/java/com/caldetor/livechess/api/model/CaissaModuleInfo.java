/*
 * Entity for a module identified by its MAC address, which also holds battery, version, a list of
 * e-board strings and a module state. Each accessor reads or writes through a static Attribute key
 * on the entity. Only the MAC is persisted; the other four are marked notPersisted, so they live
 * only in memory.
 */
package com.caldetor.livechess.api.model;

import com.caldetor.dgt.Battery;
import com.caldetor.dgt.caissa.ModuleState;
import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.Name;

import java.util.List;

@Name("caissa")
public interface CaissaModuleInfo extends Entity {

    public static final Attribute<String> MAC = Attribute.define("mac");
    public static final Attribute<Battery> BATTERY = Attribute.define("battery").notPersisted();
    public static final Attribute<String> VERSION = Attribute.define("version").notPersisted();
    /**
     * A plain list of strings, not EBoardInfo entities, and not saved.
     */
    public static final Attribute<List<String>> EBOARDS = Attribute.define("eboards").notPersisted();
    public static final Attribute<ModuleState> STATE = Attribute.define("state").notPersisted();
    
    /**
     * Creates the entity through Entity.newInstance and sets the MAC right away, so a module made
     * here has its identifying attribute set.
     */
    public static CaissaModuleInfo newInstance(String mac) {
        CaissaModuleInfo retv = Entity.newInstance(CaissaModuleInfo.class);
        retv.setMac(mac);
        return retv;
    }
    
    public default String getMac() {
        return MAC.get(this);
    }
    
    public default void setMac(String mac) {
        MAC.set(this, mac);
    }
    
    public default Battery getBattery() {
        return BATTERY.get(this);
    }

    public default void setBattery(Battery battery) {
        BATTERY.set(this, battery);
    }

    public default String getVersion() {
        return VERSION.get(this);
    }

    public default void setVersion(String version) {
        VERSION.set(this, version);
    }

    public default List<String> getEboards() {
        return EBOARDS.get(this);
    }
    
    public default void setEboards(List<String> eboards) {
        EBOARDS.set(this, eboards);
    }
    
    public default ModuleState getState() {
        return STATE.get(this);
    }
    
    public default void setState(ModuleState state) {
        STATE.set(this, state);
    }
}
