package com.caldetor.chesscloud.api.v1;

/**
 * Marker interface for responses to signed requests.
 */
public interface SignedResponse {

}
