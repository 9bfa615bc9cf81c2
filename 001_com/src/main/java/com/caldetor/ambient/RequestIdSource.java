/*
 * Supplies the id stamped on each outgoing frame just before it is serialized.
 */
package com.caldetor.ambient;

public interface RequestIdSource {

			int	getNextRequestId();
}
