/*
 * FIDE federation constants are looked up by text and listed through the generic Constants helper,
 * keyed by this class. The private constructor blocks new from outside.
 */
package com.caldetor.livechess.api.constants;

import com.caldetor.chess.util.Constant;
import com.caldetor.chess.util.Constants;

import java.util.List;

public class FIDEFederation extends Constant {

    public static FIDEFederation valueOf(String value) {
        return Constants.valueOf(FIDEFederation.class, value);
    }

    public static List<FIDEFederation> values() {
        return Constants.values(FIDEFederation.class);
    }
    
    private FIDEFederation() {
        
    }
}
