/*
 * Downloads an update image from the profile's image URI and feeds every byte read into both a
 * signature verifier and a message digest. Verification happens only in close, so data returned by
 * read is unchecked until close returns without throwing. The checks cover only the bytes that
 * passed through read.
 */
package com.caldetor.liveches.update;

import com.caldetor.livechess.update.v1.UpdateProfile;
import com.caldetor.livechess.update.v1.UpdateSignature;
import com.caldetor.livechess.update.v1.UpdateStatus;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;

public class SignedURIInputStream extends URIInputStream {

	private DefaultURIInputStream is;
	private Signature signature;
	private MessageDigest digest;
	private UpdateSignature updateSignature;

	public SignedURIInputStream(UpdateProfile profile, String userAgent, UpdateSignature updateSignature) throws MalformedURLException, IOException {
		is = new DefaultURIInputStream(profile.getImageURI(), userAgent);
		signature = UpdateStatus.newSignature();
		digest = UpdateStatus.newDigest();
		this.updateSignature = updateSignature;
	}
	
	@Override
	public int length() {
		return is.length();
	}
	
	@Override
	public int read() throws IOException {
		int retv = is.read();
		// End of stream, -1, is not fed to the verifiers.
		if (retv >= 0) {
			try {
				signature.update((byte)retv);
				digest.update((byte)retv);
			} catch (SignatureException e) {
				throw new IOException(e);
			}
		}
		return retv;
	}
	
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int retv = is.read(b, off, len);
		// A count of zero or -1 adds nothing to either verifier.
		if (retv > 0) {
			try {
				signature.update(b, off, retv);
				digest.update(b, off, retv);
			} catch (SignatureException e) {
				throw new IOException(e);
			}
		}
		return retv;
	}
	
	@Override
	public void close() throws IOException {
		// The underlying stream is closed first, so it is released even when verification throws.
		is.close();
		try {
			// The signature is checked before the digest, so a bad signature is what gets reported
			// when both are wrong.
			if (!signature.verify(updateSignature.getSignature())) {
				throw new SignatureFailedException("Security violation, invalid signature");
			} else if (!Arrays.equals(updateSignature.getDigest(), digest.digest())) {
				throw new SignatureFailedException("Security violation, invalid hashes");
			}
		} catch (SignatureException e) {
			throw new SignatureFailedException(e);
		}
	}

}
