/*
 * Player is an entity interface whose state lives entirely in attributes. Each one is wrapped by
 * default getters and setters. The three name attributes use the Comparators.STRINGNUMBER
 * comparator for attribute comparisons. newInstance builds the instance through Entity.newInstance
 * and stamps CTIME with the current time. CTIME has no accessor here, and defaultToString yields
 * only the last name.
 */
package com.caldetor.livechess.api.model;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.Name;
import com.caldetor.livechess.api.Comparators;
import com.caldetor.livechess.api.constants.FIDEFederation;
import com.caldetor.livechess.api.constants.FIDETitle;
import com.caldetor.livechess.api.constants.Gender;

import java.util.List;

@Name("player")
public interface Player extends Entity {
    /**
     * Creation time in epoch milliseconds. Only newInstance sets it, so players made directly
     * through Entity.newInstance leave it null.
     */
    Attribute<Long> CTIME = Attribute.define("ctime");
    Attribute<String> FNAME = Attribute.define("firstName").comparator(Comparators.STRINGNUMBER);
    Attribute<String> MNAME = Attribute.define("middleName").comparator(Comparators.STRINGNUMBER);
    Attribute<String> LNAME = Attribute.define("lastName").comparator(Comparators.STRINGNUMBER);
    Attribute<FIDEFederation> FIDEFEDERATION = Attribute.define("federation");
    Attribute<Gender> GENDER = Attribute.define("gender");
    Attribute<Integer> RATING = Attribute.define("rating");
    Attribute<FIDETitle> FIDETITLE = Attribute.define("fideTitle");
    Attribute<Integer> FIDEID = Attribute.define("fideID");
    /**
     * Import keys have a getter but no setter here; callers change them through the returned list
     * or through IMPORTKEYS directly.
     */
    Attribute<List<String>> IMPORTKEYS = Attribute.define("importkeys");

    /**
     * Use this rather than Entity.newInstance(Player.class) so the creation time is recorded.
     */
    public static Player newInstance() {
        Player retv = Entity.newInstance(Player.class);
        CTIME.set(retv, System.currentTimeMillis());
        return retv;
    }

    /**
     * Uses only LNAME, so it is null when the last name is unset, and first or middle names never
     * appear.
     */
    public default String defaultToString() {
        return LNAME.get(this);
    }

    public default FIDETitle getTitle() {
        return FIDETITLE.get(this);
    }

    public default String getLastName() {
        return LNAME.get(this);
    }

    public default void setMiddleName(String value) {
        MNAME.set(this, value);
    }

    public default String getMiddleName() {
        return MNAME.get(this);
    }

    public default void setFirstName(String value) {
        FNAME.set(this, value);
    }

    public default String getFirstName() {
        return FNAME.get(this);
    }

    public default FIDEFederation getFederation() {
        return FIDEFEDERATION.get(this);
    }

    public default void setLastName(String value) {
        LNAME.set(this, value);
    }

    /**
     * Boxed Integer, so it is null for players without a FIDE ID.
     */
    public default Integer getFideId() {
        return FIDEID.get(this);
    }

    public default void setFideId(Integer id) {
        FIDEID.set(this, id);
    }

    public default Gender getGender() {
        return GENDER.get(this);
    }

    public default void setGender(Gender value) {
        GENDER.set(this, value);
    }

    public default Integer getRating() {
        return RATING.get(this);
    }

    public default void setRating(Integer value) {
        RATING.set(this, value);
    }

    /**
     * Returns whatever the attribute holds; no copy is made here.
     */
    public default List<String> getImportKeys() {
        return IMPORTKEYS.get(this);
    }

    public default void setFideTitle(FIDETitle title) {
        FIDETITLE.set(this, title);
    }
}
