package com.caldetor.livechess.api.services;

import java.util.UUID;

/**
 * Service to have access to the recording.
 */

public interface RecordingService {
	/**
	 * Looks up the live recording by game UUID.
	 */
	LiveGame getRecording(UUID gameUUID);


}
