package com.caldetor.livechess.update.v1;

import java.net.URI;

/**
 * Locations of an update image and of its detached signature; the signature location may be null.
 */
public interface UpdateProfile {
	URI getImageURI();

	URI getSignatureURI();
}
