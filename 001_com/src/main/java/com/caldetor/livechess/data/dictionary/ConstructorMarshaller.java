/*
 * Marshals a value as its toString() text and rebuilds it by passing that text to a one-String
 * constructor. Null is written as null and reads back as null.
 */
package com.caldetor.livechess.data.dictionary;

import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeOutput;
import com.caldetor.entity.io.marshaller.ValueMarshaller;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ConstructorMarshaller<T> implements ValueMarshaller<T> {
    private Constructor<T> constructor;

    public ConstructorMarshaller(Constructor<T> constructor) {
        this.constructor = constructor;
    }

    @Override
    public void writeValue(TypeOutput output, T value) throws IOException {
        if (value == null) {
            output.writeNull();
        } else {
            output.writeString(value.toString());
        }
    }

    @Override
    public T readValue(TypeInput input) throws IOException {
        String value = input.getString(true);
        if (value == null) {
            return null;
        }
        try {
            // Reading back works only if the constructor accepts what toString() produced. Any
            // reflection failure, including an exception thrown by the constructor, is rethrown as
            // an unchecked RuntimeException.
            return constructor.newInstance(value);
        } catch (IllegalAccessException | IllegalArgumentException
                | InvocationTargetException | InstantiationException e) {
            throw new RuntimeException(e);
        }
    }
}
