/*
 * Round is an entity interface holding a date and the list of its pairings, plus its tournament
 * and number as notPersisted attributes. newInstance sets no attributes, so the tournament, number
 * and date stay null until set elsewhere. Nothing here sets Pairing.ROUND on the pairings in the
 * list.
 */
package com.caldetor.livechess.api.model;

import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.Name;

import java.time.LocalDate;
import java.util.List;

@Name("round")
public interface Round extends Entity {
    /**
     * Back reference and position are not persisted, so they must be set again after loading.
     */
    Attribute<Tournament> TOURNAMENT = Attribute.define("tournament").notPersisted();
    Attribute<Integer> NR = Attribute.define("nr").notPersisted();
    Attribute<LocalDate> DATE = Attribute.define("date");
    Attribute<List<Pairing>> PAIRINGS = Attribute.define("pairings");

    default public Tournament getTournament() {
        return TOURNAMENT.get(this);
    }

    default public List<Pairing> getPairings() {
        return PAIRINGS.get(this);
    }

    default public Integer getNr() {
        return NR.get(this);
    }

    public static Round newInstance() {
        return Entity.newInstance(Round.class);
    }

    default public LocalDate getDate() {
        return DATE.get(this);
    }
}
