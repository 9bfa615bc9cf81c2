package com.caldetor.livechess.api;

/**
 * Marker.
 * 
 */
public interface EventLocation {

}
