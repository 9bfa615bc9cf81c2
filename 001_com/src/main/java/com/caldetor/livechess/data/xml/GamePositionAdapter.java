/*
 * JAXB adapter that stores a GamePosition as a FEN string and parses it back; a null position is
 * written as null.
 */
package com.caldetor.livechess.data.xml;

import be.priratix.FEN;
import be.priratix.GamePosition;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class GamePositionAdapter extends XmlAdapter<String, GamePosition> {
	
    @Override
    public GamePosition unmarshal(String value) throws Exception {
        
    	return FEN.parsePosition(value);
    }
 
    @Override
    public String marshal(GamePosition value) throws Exception {
 
    	if (value == null) {
    		return null;
    	}
    	
    	return FEN.toString(value);
    }
}
