/*
 * Exposes a UUID identifier and a text value through two getters.
 */
package com.caldetor.livechess.webserver.api;

import java.util.UUID;

public interface Content {
	UUID getUUID();
	String getText();
}
