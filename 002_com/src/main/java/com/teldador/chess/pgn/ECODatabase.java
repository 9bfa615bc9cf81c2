/*
 * Looks up opening labels through one replaceable global instance, which starts out returning null
 * for every position.
 */
package com.teldador.chess.pgn;

import com.teldador.chess.game.ChessPosition;
import com.teldador.chess.game.GameModel;

public abstract class ECODatabase {
    private static ECODatabase instance = new ECODatabase() {

        @Override
        protected ECO getEcoCode(ChessPosition position) {
            return null;
        }
    };

    public static void setECODatabase(ECODatabase database) {
        // Null is refused so that lookups always have an instance.
        if (database == null) {
            throw new IllegalArgumentException();
        }

        instance = database;
    }

    public static ECO eco(ChessPosition position) {
        return instance.getEcoCode(position);
    }

    public static ECO eco(GameModel model) {
        ECO retv = null;
        int count = model.getPlyCount();

        // Each position is looked up and the last non-null hit is kept, so the latest recognized
        // position wins.
        for (int i = 0; i < count; ++i) {
            ECO eco = instance.getEcoCode(model.getPosition(i));
            if (eco != null) {
                retv = eco;
            }
        }
        return retv;
    }

    protected abstract ECO getEcoCode(ChessPosition position);
}
