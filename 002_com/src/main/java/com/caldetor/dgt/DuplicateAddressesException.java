/*
 * Exception holding two address arrays, the found ones and the duplicate ones, which the getters
 * return as the same array references.
 */
package com.caldetor.dgt;

import java.util.Arrays;

public class DuplicateAddressesException extends Exception {
	private static final long serialVersionUID = 1L;
	private Integer[] found;
	private Integer[] duplicate;

	public DuplicateAddressesException(Integer[] found, Integer[] duplicate) {
		// Arrays.asList makes the message list the entries, for example "(...[3, 5])".
		super(String.format("Duplicate addresses found (%s)", Arrays.asList(duplicate)));
		this.found = found;
		this.duplicate = duplicate;
	}

	/**
	 * Gefundene Adressen
	 * 
	 * @return Gefundene Adressen
	 */
	public Integer[] getFound() {
		return found;
	}

	/**
	 * Gefundene mehrfache Adressen
	 * 
	 * @return Gefundene mehrfache Adressen
	 */
	public Integer[] getDuplicate() {
		return duplicate;
	}

}
