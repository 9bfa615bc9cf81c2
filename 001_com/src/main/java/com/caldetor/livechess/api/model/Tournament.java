/*
 * Tournament is the entity holding a tournament's metadata, rules, Chess960 setup, players, rounds
 * and e-board list. It forwards attribute changes anywhere in its entity tree to a single
 * Listener. LOADER seeds a new tournament with a fresh SecureUUID secret, standard rules, standard
 * chess and one empty round, and returns the secret's UUID as the identity. Change tracking starts
 * only when setListener is called while no listener is set: the dispatcher is then installed
 * across the tree through the EntityChangeManager. Before that call, no events reach a listener.
 */
package com.caldetor.livechess.api.model;

import com.caldetor.chess.crypto.SecureUUID;
import com.caldetor.entity.AbstractEntity;
import com.caldetor.entity.Attribute;
import com.caldetor.entity.Entity;
import com.caldetor.entity.EntityLoader;
import com.caldetor.entity.Name;
import com.caldetor.entity.change.EntityChangeManager;
import com.caldetor.entity.change.EventChangeDispatcher;
import com.caldetor.livechess.api.constants.Chess960Setup;
import com.caldetor.livechess.api.constants.Country;
import com.caldetor.livechess.api.constants.TournamentRules;

import java.util.List;

@Name("tournament")
public class Tournament extends AbstractEntity implements Entity {
    public static final Attribute<SecureUUID> SECRET = Attribute.define("secret");
    public static final Attribute<String> NAME = Attribute.define("name");
    public static final Attribute<String> DESCRIPTION = Attribute.define("description");
    public static final Attribute<String> LOCATION = Attribute.define("location");
    public static final Attribute<Country> COUNTRY = Attribute.define("country");
    public static final Attribute<String> WEBSITE = Attribute.define("website");
    public static final Attribute<TournamentRules> RULES = Attribute.define("rules");
    public static final Attribute<Chess960Setup> CHESS960 = Attribute.define("chess960");
    public static final Attribute<String> TIMECONTROL = Attribute.define("timecontrol");
    public static final Attribute<List<Player>> PLAYERS = Attribute.define("players");
    public static final Attribute<List<Round>> ROUNDS = Attribute.define("rounds");
    public static final Attribute<List<String>> EBOARDS = Attribute.define("eboards");
    /**
     * Exporters are marked notPersisted, so the list has to be filled again after loading.
     */
    public static final Attribute<List<ExporterInfo>> EXPORTERS = Attribute.define("exporters").notPersisted();

    /**
     * Gets the tournament, the entity that changed (which may be a nested round or pairing), the
     * attribute, and its old and new values.
     */
    public static interface Listener {
        void call(Tournament tournament, Entity entity, Attribute<?> attribute, Object before, Object after);
    }

    private Listener listener;
    private EntityChangeManager changeManager;
    /**
     * One dispatcher per tournament, installed on the tournament and on every entity reachable
     * from it by setChangeDispatcherTree.
     */
    private EventChangeDispatcher dispatcher = new EventChangeDispatcher() {
        @Override
        public <E extends Entity, T> void attributeChanged(E entity, Attribute<T> attribute, Object before, Object after) {
            // newly referenced entities must report their changes too
            if (attribute.isReference()) {
                if (attribute.isList()) {
                    // For a list attribute the whole current list is passed, so entities added to
                    // the list also get the dispatcher.
                    changeManager.setChangeDispatcherTree((List)attribute.get(entity), dispatcher);
                } else {
                    changeManager.setChangeDispatcherTree((Entity)attribute.get(entity), dispatcher);
                }
            }
            // Once installed, the dispatcher stays active. Events are dropped here while the
            // listener is null, for example after setListener(null).
            if (listener != null) {
                listener.call(Tournament.this, entity, attribute, before, after);
            }
        }
    };

    /**
     * ROUNDS.get is used without a null check, so the rounds list must already exist when the
     * loader runs. The secret's UUID is returned as the entity's identity.
     */
    public static EntityLoader LOADER = (Entity entity) -> {
        SecureUUID secret = new SecureUUID();
        SECRET.set(entity, secret);
        RULES.set(entity, TournamentRules.STANDARD);
        CHESS960.set(entity, Chess960Setup.STANDARD_CHESS);
        // Every new tournament starts with one round created by Round.newInstance, which has no
        // date or pairings set.
        ROUNDS.get(entity).add(Round.newInstance());
        return secret.getUUID();
    };

    private Tournament(EntityLoader loader) {
        super(loader);
        // Each tournament gets its own change manager, which the dispatcher uses to install itself
        // on newly referenced entities.
        this.changeManager = new EntityChangeManager();
    }

    public Tournament() {
        this(LOADER);
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        // The tree is registered whenever the current listener is null. Replacing one listener
        // with another does not register again, but going from null to a listener does, even a
        // second time.
        if (this.listener == null) {
            changeManager.setChangeDispatcherTree(this, dispatcher);
        }
        this.listener = listener;
    }

    @Override
    public String toString() {
        // Returns the name attribute, so this is null for an unnamed tournament.
        return NAME.get(this);
    }

    public SecureUUID getSecret() {
        return SECRET.get(this);
    }

    public List<Round> getRounds() {
        return ROUNDS.get(this);
    }

    public String getName() {
        return NAME.get(this);
    }

    public String getDescription() {
        return DESCRIPTION.get(this);
    }

    public String getLocation() {
        return LOCATION.get(this);
    }

    public Country getCountry() {
        return COUNTRY.get(this);
    }

    public List<String> getEBoards() {
        return EBOARDS.get(this);
    }

    public List<Player> getPlayers() {
        // Returns the attribute's list; no copy is made here.
        return PLAYERS.get(this);
    }

    public void setName(String name) {
        NAME.set(this, name);
    }

    public void setDescription(String description) {
        DESCRIPTION.set(this, description);
    }

    public List<ExporterInfo> getExporters() {
        return EXPORTERS.get(this);
    }

    public void setEBoards(List<String> boards) {
        EBOARDS.set(this, boards);
    }

    public String getTimeControl() {
        return TIMECONTROL.get(this);
    }

    public void setTimeControl(String value) {
        TIMECONTROL.set(this, value);
    }

    public String getWebsite() {
        return WEBSITE.get(this);
    }

    public void setWebsite(String url) {
        WEBSITE.set(this, url);
    }

    public Chess960Setup getChess960() {
        return CHESS960.get(this);
    }

    public TournamentRules getRules() {
        return RULES.get(this);
    }
}
