/*
 * Declares one call that pairs a tournament UUID with a servlet.
 */
package com.caldetor.livechess.api.services;

import java.util.UUID;

import javax.servlet.http.HttpServlet;

public interface WebserverService {
	void service(UUID tournamentId, HttpServlet servlet);
}
