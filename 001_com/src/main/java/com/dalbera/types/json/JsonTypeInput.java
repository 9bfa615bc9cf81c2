package com.dalbera.types.json;

import static com.fasterxml.jackson.core.JsonToken.*;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.caldetor.entity.io.TypeDictionary;
import com.caldetor.entity.io.TypeException;
import com.caldetor.entity.io.TypeInputBase;

import java.io.IOException;

/**
 * Reads typed values from a Jackson parser with one token of lookahead. A token is fetched only
 * when none is pending and is cleared only when matched, so a failed optional test leaves it for
 * the next test.
 */
public class JsonTypeInput extends TypeInputBase {

	private JsonParser	json;		// The json parser.
	private JsonToken	token;		// The lookahead token.

	/**
	 * Construct a new type input
	 * 
	 * @param dictionary The type dictionary.
	 * @param json The json parser.
	 */
	public JsonTypeInput(TypeDictionary dictionary, JsonParser json) {
		super(dictionary);
		this.json = json;
	}

	@Override
	public TypeException exception(String message) {
		return new TypeException(message + " at " + json.getTokenLocation());
	}

	// ----- Json path

	/**
	 * Test for a json token.
	 * 
	 * @param token The json token.
	 * @param required Throw exception when not found?
	 * @return Was the search successful ?
	 * @throws IOException Underlying I/O exception.
	 */
	private boolean isToken(JsonToken token, boolean required) throws IOException {
		// Fetch only when nothing is pending; a mismatched token stays pending.
		if (this.token == null) this.token = json.nextToken();
		if (this.token == token) {
			this.token = null;
			return true;
		} else if (required) {
			throw new TypeException(String.format("Expected %s in %s", token, json.getTokenLocation()));
		} else return false;
	}

	/**
	 * Consume a null, if present. When not present, return false. When present,
	 * check if we are allowed to consume it. If not, report an error.
	 * 
	 * @param nullable Are we allowed to consume null ?
	 * @return Did we find (and consume) null ?
	 * @throws IOException Underlying I/O exception.
	 */
	private boolean isNullable(boolean nullable) throws IOException {
		// A null is consumed only if present; when nullable is false it raises instead of reaching
		// the type check.
		if (isToken(VALUE_NULL, false))
			if (nullable)
				return true;
			else
				throw new TypeException(String.format("Null not allowed at %s", json.getParsingContext()));
		else
			return false;
	}

	// ----- Structure

	@Override
	public boolean isStartObject(boolean required) throws IOException {
		return isToken(START_OBJECT, required);
	}

	@Override
	public boolean isEndObject(boolean required) throws IOException {
		return isToken(END_OBJECT, required);
	}

	@Override
	public boolean isStartArray(boolean required) throws IOException {
		return isToken(START_ARRAY, required);
	}

	@Override
	public boolean isEndArray(boolean required) throws IOException {
		return isToken(END_ARRAY, required);
	}

	@Override
	public boolean isNull(boolean required) throws IOException {
		return isToken(VALUE_NULL, required);
	}

	@Override
	public String getFieldName() throws IOException {
		isToken(FIELD_NAME, true);
		// The parser still sits on the matched token, so getText returns the field name.
		return json.getText();
	}

	// ----- Scalar

	@Override
	public String getString(boolean nullable) throws IOException {
		if (isNullable(nullable)) {
			return null;
		} else {
			isToken(VALUE_STRING, true);
			return json.getText();
		}
	}

	@Override
	public Integer getInteger(boolean nullable) throws IOException {
		if (isNullable(nullable)) {
			return null;
		} else {
			isToken(VALUE_NUMBER_INT, true);
			return json.getNumberValue().intValue();
		}
	}

	@Override
	public Long getLong(boolean nullable) throws IOException {
		if (isNullable(nullable)) {
			return null;
		} else {
			isToken(VALUE_NUMBER_INT, true);
			return json.getNumberValue().longValue();	
		}
	}

	@Override
	public Boolean getBoolean(boolean nullable) throws IOException {
		if (isNullable(nullable)) {
			return null;
		} else if (isToken(VALUE_FALSE, false)) {
			return false;
		} else {
			return isToken(VALUE_TRUE, true);
		}
	}

	@Override
	public Object getValue() throws IOException {
		// Uses the pending token if there is one; every branch clears it, the error branch
		// included, so a non-scalar token is consumed.
		switch(token != null ? token : json.nextToken()) {
		case VALUE_FALSE: token=null; return false;
		case VALUE_TRUE : token = null; return true;
		case VALUE_NULL: token = null; return null;
		case VALUE_NUMBER_FLOAT: token = null; return json.getValueAsDouble();
		case VALUE_NUMBER_INT: token = null; return json.getValueAsLong();
		case VALUE_STRING: token = null; return json.getText();
		default: 	token = null; throw new TypeException(String.format("Expected a scalar value in %s", json.getTokenLocation()));
		}
	}

	@Override
	public void skipValue() throws IOException {
		// The start token is consumed by the test; the helpers then consume through the matching
		// end token, recursing for nested values.
		if (isStartArray(false)) {
			skipArray();
		} else if (isStartObject(false)) {
			skipObject();
		} else {
			getValue();
		}
	}

	private void skipArray() throws IOException {
		while (!isEndArray(false)) 
			skipValue();
	}

	private void skipObject() throws IOException {
		while (!isEndObject(false)) {
			// Each object member is one FIELD_NAME followed by exactly one value.
			getFieldName();
			skipValue();
		}
	}
}
