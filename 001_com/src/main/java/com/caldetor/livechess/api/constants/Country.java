/*
 * Country constants are looked up by text and listed through the generic Constants helper, keyed
 * by this class. The private constructor blocks new from outside.
 */
package com.caldetor.livechess.api.constants;

import com.caldetor.chess.util.Constant;
import com.caldetor.chess.util.Constants;

import java.util.List;

public class Country extends Constant {

    public static Country valueOf(String value) {
        return Constants.valueOf(Country.class, value);
    }
    
    public static List<Country> values() {
        return Constants.values(Country.class);
    }
    
    private Country() {
        
    }
}
