/*
 * Holds a string with a version and, for each complete 10-character chunk, the version in which
 * that chunk last changed. update keeps chunk versions for the unchanged leading chunks and stamps
 * the rest with the new version. deltaOffset then tells a reader holding an older version up to
 * which character offset the text is unchanged.
 */
package com.caldetor.livechess.api.type;

public class VersionedString implements CharSequence {
	private static final int CHUNK = 10;
	private int version;
	private String value;
	private int[] versions;
	
	public VersionedString(int version, String value) {
		this.version = version;
		this.value = value;
	}
	
	private VersionedString(int version, String value, int[] versions) {
		this.version = version;
		this.value = value;
		this.versions = versions;
	}
	
	public int getVersion() {
		return version;
	}
	
	public VersionedString update(int version, String value) {
		if(this.value == value) {
			// Equal text returns the same instance, so the version number does not advance.
			return this;
		}
		if(value != null && value.equals(this.value)) {
			return this;
		}
		if(this.value == null || value == null) {
			// Going to or from null drops all chunk versions.
			return new VersionedString(version, value);
		}
		int[] versions = null;
		int l = value.length();
		// length of the common prefix of the old and the new value
		int ol = Math.min(l, this.versions == null? 0:this.value.length());
		for(int i = 0; i < ol; i++) {
			if(this.value.charAt(i) != value.charAt(i)) {
				ol = i;
				break;
			}
		}
		// Only whole chunks are tracked, e.g. new length 35 with 23 shared characters gives 3
		// chunks, keeps the old versions of chunks 0 and 1 and stamps chunk 2.
		l = l / CHUNK;
		ol = ol / CHUNK;
		if(l > 0) {
			versions = new int[l];
			if(ol > 0) {
				System.arraycopy(this.versions, 0, versions, 0, ol);
			}
			for(int i = ol; i < l; i++) {
				versions[i] = version;
			}
		}
		return new VersionedString(version, value, versions);
	}
	
	/**
	 * Returns the end of the last chunk whose version is at most the given one, e.g. versions 3,
	 * 3, 7 and version 5 give 20; -1 means the version is newer than this one.
	 */
	public int deltaOffset(int version) {
		if(version > this.version) {
			return -1;
		}
		if(versions == null) {
			return 0;
		}
		for(int i = versions.length - 1; i >= 0; i--) {
			if(versions[i] <= version) {
				return (i+1) * CHUNK;
			}
		}
		return 0;
	}

	@Override
	public String toString() {
		return value;
	}

	@Override
	public int length() {
		return value.length();
	}

	@Override
	public char charAt(int index) {
		return value.charAt(index);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return value.subSequence(start, end);
	}
}
