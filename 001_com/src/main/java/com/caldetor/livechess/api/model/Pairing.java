/*
 * Pairing is the entity for one board of a round. It holds the white and black players, the
 * result, recorded and finished flags, and a live game, all in attributes reached through static
 * Attribute descriptors rather than fields. ROUND and NR are marked notPersisted, unlike the other
 * attributes. A pairing built with the public constructor gets RECORDED set to false and a random
 * UUID from LOADER.
 */
package com.caldetor.livechess.api.model;

import com.caldetor.entity.AbstractEntity;
import com.caldetor.entity.Attribute;
import com.caldetor.entity.EntityLoader;
import com.caldetor.entity.Name;
import com.caldetor.livechess.api.constants.Result;
import com.caldetor.livechess.api.services.LiveGame;

import java.util.UUID;

@Name("pairing")
public class Pairing extends AbstractEntity {
    /**
     * Round and board number are marked notPersisted, so whatever links a pairing to its round and
     * position must set them again after loading.
     */
    public static final Attribute<Round> ROUND = Attribute.define("round").notPersisted();
    public static final Attribute<Integer> NR = Attribute.define("nr").notPersisted();
    public static final Attribute<Player> WHITE = Attribute.define("white");
    public static final Attribute<Player> BLACK = Attribute.define("black");
    public static final Attribute<Result> RESULT = Attribute.define("result");
    public static final Attribute<Boolean> RECORDED = Attribute.define("recorded");
    public static final Attribute<Boolean> FINISHED = Attribute.define("finished");
    public static final Attribute<LiveGame> GAME = Attribute.define("game");

    /**
     * Runs for pairings made through the public constructor. It sets only RECORDED, leaving
     * FINISHED unset, and returns a fresh random UUID to AbstractEntity.
     */
    private static EntityLoader LOADER = entity -> {
        RECORDED.set(entity, false);
        return UUID.randomUUID();
    };

    public Pairing() {
        super(LOADER);
    }

    /**
     * Lets code inside this class supply a loader other than LOADER, which skips the RECORDED
     * default.
     */
    private Pairing(EntityLoader loader) {
        super(loader);
    }

    public Round getRound() {
        return ROUND.get(this);
    }

    public Integer getNr() {
        return NR.get(this);
    }

    public Player getWhite() {
        return WHITE.get(this);
    }

    public Player getBlack() {
        return BLACK.get(this);
    }

    public Result getResult() {
        return RESULT.get(this);
    }

    public void setWhite(Player player) {
        WHITE.set(this, player);
    }

    public void setBlack(Player player) {
        BLACK.set(this, player);
    }

    public void setResult(Result result) {
        RESULT.set(this, result);
    }

    public LiveGame getLiveGame() {
        return GAME.get(this);
    }

    public void setLiveGame(LiveGame game) {
        GAME.set(this, game);
    }

    public boolean isRecorded() {
        // The null check covers pairings whose RECORDED was never set, for example those built
        // through the private constructor, and reports them as not recorded.
        Boolean retv = RECORDED.get(this);
        return retv != null && retv;
    }

    public void setRecorded(boolean value) {
        RECORDED.set(this, value);
    }

    public boolean isFinished() {
        // LOADER never sets FINISHED, so a new pairing reads null here and this returns false
        // until setFinished is called.
        Boolean retv = FINISHED.get(this);
        return retv != null && retv;
    }

    public void setFinished(boolean value) {
        FINISHED.set(this, value);
    }
}
