/*
 * Fetches the session state, derives the session secret from the server's challenge using the
 * tournament owner's DataSecret, and then uploads everything after the server's version. An I/O
 * failure retries after 10 s.
 */
package com.caldetor.livechess.network.cloud;

import com.caldetor.data.DataOwner;
import com.caldetor.data.DataSecret;
import com.caldetor.data.DataSecretOwner;
import com.caldetor.livechess.cloud.messages.SessionState;

import java.io.IOException;
import java.math.BigInteger;

public class GetSessionState extends CloudCall {

	public GetSessionState() {
	}

	@Override
	public void invoke(CloudSession session) {
		try {
			SessionState state = session.get(SessionState.class);
			DataOwner owner = DataOwner.get(session.getTournament());
			if (owner instanceof DataSecretOwner) {
				DataSecret secret = ((DataSecretOwner)owner).getSecret();
				BigInteger challenge = new BigInteger(state.getChallenge());
				byte[] sessionSecret = secret.getSessionSecret(challenge);
				session.setSessionSecret(sessionSecret);
				// Going through invoke makes the delta a task of its own, after which queued
				// changes resume.
				session.invoke(new SendDelta(state.getVersion()), 0);
			}
			
		} catch (IOException e) {
			session.invoke(this, 10_000);
		}
	}
}
