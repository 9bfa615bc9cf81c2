package com.dalbera.types.json;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.caldetor.entity.io.TypeDictionary;
import com.caldetor.entity.io.TypeOutputBase;

import java.io.IOException;

/**
 * Writes typed values through a Jackson generator, one generator call per method. The caller must
 * keep the object, array and field-name nesting valid, because nothing is checked here.
 */
public class JsonTypeOutput extends TypeOutputBase {

	// ----- Fields
	
	private JsonGenerator json; 
	
	// ----- Constructors
	
	/**
	 * Construct a new type output
	 * 
	 * @param json The output JSON generator
	 * @param dictionay The dictionary.
	 */
	public JsonTypeOutput(JsonGenerator json, TypeDictionary dictionay ) {
		super(dictionay);
		this.json = json;
	}
	
	// ----- Structure

	/**
	 * Start an object
	 * 
	 * @throws JsonGenerationException
	 * @throws IOException
	 */
	@Override
	public void startObject()  throws JsonGenerationException,IOException{
		json.writeStartObject();
	}
	
	/**
	 * Start a reference definition
	 * 
	 * @param name The name of the reference
	 * @param id The id of the reference.
	 * @throws IOException
	 */
	@Override
	public void startReference(String name, int id) throws IOException {
		// A reference is wrapped as {"<id>@<name>": {...}}. For example, id 7 and name "Node" give
		// the field "7@Node". endReference must close both objects.
		startObject();
		writeFieldName(id+"@"+name);
		startObject();
	}

	/**
	 * End a reference definition.
	 * 
	 * @throws IOException
	 */
	@Override
	public void endReference() throws IOException {
		// Closes the reference body first, then the wrapper object opened by startReference.
		endObject();
		endObject();		
	}
		
	/**
	 * End an object
	 * 
	 * @throws JsonGenerationException
	 * @throws IOException
	 */
	@Override
	public void endObject() throws JsonGenerationException,IOException {
		json.writeEndObject();
	}
	
	/**
	 * Start an array.
	 * 
	 * @throws IOException
	 */
	@Override
	public void startArray() throws IOException {
		json.writeStartArray();
	}

	/**
	 * End an array
	 * 
	 * @throws IOException
	 */
	@Override
	public void endArray() throws IOException {
		json.writeEndArray();
	}
	
	// ----- Scalars

	/**
	 * Write the name of a field in an object
	 * 
	 * @param name The name of the field.
	 * @throws IOException
	 */
	@Override
	public void writeFieldName(String name) throws IOException {
		json.writeFieldName(name);		
	}
	
	/**
	 * Write a NULL
	 * 
	 * @throws IOException
	 */
	@Override
	public void writeNull() throws IOException {
		json.writeNull();
	}

	/**
	 * Write a number.
	 * 
	 * @param nr The number to write.
	 * @throws IOException
	 */
	@Override
	public void writeNumber(int nr) throws IOException {
		json.writeNumber(nr);
	}
	
	/**
	 * Write a long
	 * 
	 * @param nr The long value to write
	 * @throws IOException
	 */
	@Override
	public void writeNumber(long nr) throws IOException {
		json.writeNumber(nr);
	}

	/**
	 * Write a string.
	 * @param value The string to write.
	 * @throws IOException
	 */
	@Override
	public void writeString(String value) throws IOException {
		json.writeString(value);		
	}
	
	/**
	 * Write a boolean value.
	 * 
	 * @param value The value.
	 * @throws IOException
	 */
	@Override
	public void writeBoolean(boolean value) throws IOException {
		json.writeBoolean(value);
	}


}
