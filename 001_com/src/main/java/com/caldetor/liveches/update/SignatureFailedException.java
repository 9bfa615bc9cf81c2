/*
 * IOException subtype for failed signature or hash checks, so they surface through the stream's
 * close.
 */
package com.caldetor.liveches.update;

import java.io.IOException;
import java.security.SignatureException;

public class SignatureFailedException extends IOException {

	private static final long serialVersionUID = 1L;

	public SignatureFailedException(String value) {
		super(value);
	}

	public SignatureFailedException(SignatureException e) {
		super(e);
	}

}
