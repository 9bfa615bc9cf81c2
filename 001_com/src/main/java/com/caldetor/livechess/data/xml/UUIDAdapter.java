/*
 * JAXB adapter between UUID and its standard string form, passing null through unchanged in both
 * directions.
 */
package com.caldetor.livechess.data.xml;

import java.util.UUID;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class UUIDAdapter extends XmlAdapter<String, UUID> {
	
    @Override
    public UUID unmarshal(String value) throws Exception {
        
    	if (value == null) {
    		return null;
    	}
    	
    	return UUID.fromString(value);
    }
 
    @Override
    public String marshal(UUID value) throws Exception {
 
    	if (value == null) {
    		return null;
    	}
    	
    	return value.toString();
    }

}
