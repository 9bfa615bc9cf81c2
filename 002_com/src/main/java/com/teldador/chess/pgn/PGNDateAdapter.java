package com.teldador.chess.pgn;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This class is used to convert <code>PGNDate</code> objects from and to a
 * string format.
 */
public class PGNDateAdapter extends XmlAdapter<String, PGNDate> {

	@Override
	public PGNDate unmarshal(String value) throws Exception {
		return new PGNDate(value);
	}

	@Override
	public String marshal(PGNDate value) throws Exception {
		// A null date marshals as the fully unknown date. Unmarshalling that string gives an empty
		// PGNDate, not null.
		if (value == null) {
			return "????.??.??";
		}
		return value.toString();
	}
}
