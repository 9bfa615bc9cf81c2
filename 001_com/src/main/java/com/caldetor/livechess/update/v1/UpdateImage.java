/*
 * Holds an update image URI with its release number and derives the signature location beside it.
 */
package com.caldetor.livechess.update.v1;

import java.net.URI;
import java.net.URISyntaxException;

public class UpdateImage implements UpdateProfile {
	public long release;
	public URI image;

	/* (non-Javadoc)
	 * @see com.caldetor.livechess.update.v1.UpdateProfile#getImageURI()
	 */
	@Override
	public URI getImageURI() {
		return image;
	}

	/* (non-Javadoc)
	 * @see com.caldetor.livechess.update.v1.UpdateProfile#getSignatureURI()
	 */
	@Override
	public URI getSignatureURI() {
		if (image != null) {
			String path = image.getPath();
			// Only a .jar path yields a signature: /release/x.jar becomes /release/x.json, keeping
			// scheme, authority, query and fragment; anything else returns null.
			if (path.endsWith(".jar")) {
				path = path.substring(0, path.length() - 4) + ".json";
				try {
					return new URI(image.getScheme(), image.getAuthority(), path, image.getQuery(), image.getFragment());
				} catch (URISyntaxException e) {
					// no signature URI
				}
			}
		}
		return null;
	}
}
