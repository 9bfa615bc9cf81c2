/*
 * Uploads the tournament's data tree, serialised as JSON from a given version through
 * DataObjectOutputFactory, in one PUT. Its outcome handling matches SendChange: a returned
 * VersionState becomes the session version, a null result restarts the handshake, and an I/O
 * failure retries this delta after 10 s.
 */
package com.caldetor.livechess.network.cloud;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.caldetor.data.DataObjectOutputFactory;
import com.caldetor.livechess.cloud.messages.VersionState;
import com.caldetor.livechess.common.domain.data.DomainMap;
import com.caldetor.util.exception.ExceptionReport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SendDelta extends CloudCall {

	private long version;

	public SendDelta(long version) {
		this.version = version;
	}

	@Override
	public void invoke(CloudSession session) {
		ByteArrayOutputStream writer = new ByteArrayOutputStream();
		try {
			JsonGenerator generator = new JsonFactory().createGenerator(writer);
			DataObjectOutputFactory factory = new DataObjectOutputFactory(generator, false, false, DomainMap.getInstance());
			factory.outputTree(session.getTournament(), version);
			generator.close();

		} catch (IOException e) {
			ExceptionReport.caught(e);
			// A serialisation failure is reported and dropped with no retry.
			return;
		}

		try
		{
			VersionState state = session.put(VersionState.class, writer.toByteArray());
			if (state == null) {
				session.invoke(new GetSessionState(), 0);
			} else {
				session.setVersion(state.getVersion());
			}

		} catch (IOException e) {
			session.invoke(this, 10_000);
			ExceptionReport.caught(e);
		}		
	}

}
