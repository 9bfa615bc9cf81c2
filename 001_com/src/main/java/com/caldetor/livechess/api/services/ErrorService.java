package com.caldetor.livechess.api.services;

public interface ErrorService {

	interface ReportState {

		void clear();

	}

	/**
	 * Unexpected exception are shown to the user. Any further reports with the
	 * same source may be ignored.
	 */

	void unexpectedException(Object source, Throwable t);

	/**
	 * Reports under a key; the returned ReportState offers clear().
	 */
	ReportState report(String key, Object source, Throwable t);

}
