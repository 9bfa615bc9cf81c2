/*
 * Uploads one queued change as UTF-8 text with PUT and stores the version the server returns. A
 * null result, which comes from a 404, restarts the handshake with GetSessionState, and an I/O
 * failure reschedules the same change after 10 s.
 */
package com.caldetor.livechess.network.cloud;

import com.caldetor.livechess.cloud.messages.VersionState;
import com.caldetor.livechess.network.DataChange;
import com.caldetor.util.exception.ExceptionReport;

import java.io.IOException;

public class SendChange extends CloudCall {

	private DataChange change;

	public SendChange(DataChange change) {
		this.change = change;
	}

	@Override
	public void invoke(CloudSession session) {
		try {
			VersionState state = session.put(VersionState.class, change.change().getBytes("UTF-8"));
			if (state == null) {
				session.invoke(new GetSessionState(), 0);
			} else {
				session.setVersion(state.getVersion());
			}
		} catch (IOException e) {
			session.invoke(this, 10_000);
			ExceptionReport.caught(e);
		} catch (Throwable t) {
			ExceptionReport.caught(t);
			throw new RuntimeException(t);
		}
	}

}
