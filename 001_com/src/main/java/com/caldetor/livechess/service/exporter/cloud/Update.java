/*
 * Contract for queued changes: sync() adds one model object's documents and deletions to the
 * batch.
 */
package com.caldetor.livechess.service.exporter.cloud;

public interface Update {

	void sync(CloudUpdate update);



}
