/*
 * Entity for one recorded game: an internal UUID plus serial number, recording time, event
 * details, both players, round, table, date, result and comment, all kept under static Attribute
 * keys. newInstance gives each game a random UUID, and the interface has no setUUID. Fields that
 * have only getters here, such as description or round, are written through their public Attribute
 * keys.
 */
package com.caldetor.livechess.api.model;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.Name;
import com.caldetor.livechess.api.constants.Country;
import com.caldetor.livechess.api.constants.Result;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.UUID;

@Name("game")
public interface GameInfo extends Entity {

    /**
     * Because this field is named UUID, newInstance must spell out java.util.UUID to call
     * randomUUID.
     */
    Attribute<UUID> UUID = Attribute.define("uuid").internal();
    Attribute<String> SERIALNR = Attribute.define("serialnr");
    /**
     * The recording time keeps its zone, while DATE below is a date without a time or zone.
     */
    Attribute<ZonedDateTime> TIMERECORDED = Attribute.define("timerecorded");
    Attribute<String> DESCRIPTION = Attribute.define("description");
    Attribute<String> LOCATION = Attribute.define("location");
    Attribute<Country> COUNTRY = Attribute.define("country");
    Attribute<Player> WHITE = Attribute.define("white");
    Attribute<Player> BLACK = Attribute.define("black");
    /**
     * Round and table are Integer, so an unknown value stays null; unboxing a null one throws.
     */
    Attribute<Integer>  ROUND = Attribute.define("round");
    Attribute<Integer> TABLE = Attribute.define("table");
    Attribute<LocalDate> DATE = Attribute.define("date");
    Attribute<Result> RESULT = Attribute.define("result");
    Attribute<String> COMMENT = Attribute.define("comment");

    static GameInfo newInstance() {
        GameInfo retv = Entity.newInstance(GameInfo.class);
        // Set through the attribute directly, since no setUUID exists.
        UUID.set(retv, java.util.UUID.randomUUID());
        return retv;
    }
    
    default String getDescription() {
        return DESCRIPTION.get(this);
    }
    
    default String getLocation() {
        return LOCATION.get(this);
    }
    
    default Country getCountry() {
        return COUNTRY.get(this);
    }
    
    default Player getWhite() {
        return WHITE.get(this);
    }
    
    default Player getBlack() {
        return BLACK.get(this);
    }
    
    default Integer getRound() {
        return ROUND.get(this);
    }
    
    default Integer getTable() {
        return TABLE.get(this);
    }
    
    default LocalDate getDate() {
        return DATE.get(this);
    }
    
    default void setResult(Result result) {
        RESULT.set(this, result);
    }
    
    default Result getResult() {
        return RESULT.get(this);
    }
    
    default String getComment() {
        return COMMENT.get(this);
    }
    
    default UUID getUUID() {
        return UUID.get(this);
    }
    
    default void setSerialNr(String serialnr) {
        SERIALNR.set(this, serialnr);
    }
    
    default String getSerialNr() {
        return SERIALNR.get(this);
    }
    
    default void setTimeRecorded(ZonedDateTime value) {
        TIMERECORDED.set(this, value);
    }
    
    default void setWhite(Player value) {
        WHITE.set(this, value);
    }
    
    default void setBlack(Player value) {
        BLACK.set(this, value);
    }
    
    default void setComment(String value) {
        COMMENT.set(this, value);
    }
    
    default ZonedDateTime getTimeRecorded() {
        return TIMERECORDED.get(this);
    }
}
