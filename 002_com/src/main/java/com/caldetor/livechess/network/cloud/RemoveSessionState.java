/*
 * Deletes the tournament's cloud state with an HMAC-signed DELETE, reporting each I/O failure and
 * retrying after 10 s.
 */
package com.caldetor.livechess.network.cloud;

import com.caldetor.util.exception.ExceptionReport;

import java.io.IOException;

public class RemoveSessionState extends CloudCall {

	@Override
	public void invoke(CloudSession session) {
		try {
			session.delete(null);
			
		} catch (IOException e) {
			ExceptionReport.caught(e);

			session.invoke(this, 10_000);
		}
	}

}
