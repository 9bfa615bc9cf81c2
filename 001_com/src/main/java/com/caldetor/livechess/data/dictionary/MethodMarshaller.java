/*
 * Marshals a value as its toString() text and reads it back by calling a static method with that
 * text, such as the valueOf(String) that DefaultTypeDictionary finds. Null is written as null and
 * reads back as null.
 */
package com.caldetor.livechess.data.dictionary;

import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeOutput;
import com.caldetor.entity.io.marshaller.ValueMarshaller;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodMarshaller<T> implements ValueMarshaller<T> {
    private Method method;

    public MethodMarshaller(Method method) {
        this.method = method;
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
            // The null receiver works only because the method is static. Reflection failures and
            // exceptions thrown by the method are rethrown as RuntimeException.
            return (T)method.invoke(null, value);
        } catch (IllegalAccessException | IllegalArgumentException
                | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
