/*
 * Manages eboards by serial number: it lists and looks up their info, gives access to their
 * resources and removes their service. It also notifies listeners when an eboard is detected or
 * becomes active.
 */
package com.caldetor.livechess.api.services;

import com.caldetor.livechess.api.model.EBoardInfo;

import java.util.List;

/**
 * The service for managing eboards.
 */

public interface EBoardService {

	interface DetectionListener {
		void detected(EBoardResource resource);
	}

	interface ServiceListener {
		void eboardActive(EBoardResource resource);
	}

	List<EBoardInfo> list();

	EBoardInfo get(String serialNr);

	EBoardResource find(String serialNr);

	/**
	 * Remove the service for the eboard.
	 */

	boolean remove(String serialNr);

	EBoardResource resource(String serialNr);

	void addDetectionListener(DetectionListener listener);

	void removeDetectionListener(DetectionListener listener);

	void addListener(ServiceListener listener);

	void removeListener(ServiceListener listener);
}
