/*
 * Declares the calls a board subscription accepts, and the decoder maps named arguments onto them.
 */
package com.caldetor.livechess.webserver.api;

public interface EBoardEventSubscriptionAPI {

	static final APIDecoder<APIv1Response> API
			= new APIDecoder<>(EBoardEventSubscriptionAPI.class);

	APIv1Response setup(@Arg("fen") String fen);
	APIv1Response flip(@Arg("flip") boolean flip);
}
