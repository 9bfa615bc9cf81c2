/*
 * Marshals Constant values as their key string and reads them back by looking that key up in the
 * class given at construction. Null is written as null, and a null string reads back as null.
 */
package com.caldetor.livechess.data.dictionary;

import com.caldetor.chess.util.Constant;
import com.caldetor.chess.util.Constants;
import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeOutput;
import com.caldetor.entity.io.marshaller.ValueMarshaller;

import java.io.IOException;

public class ConstantMarshaller<T extends Constant>
        implements
        ValueMarshaller<T> {

    private Class type;

    /**
     * The type is the class that Constants.valueOf searches. It is held raw, so the result is cast
     * to T unchecked.
     */
    public ConstantMarshaller(Class<? extends Constant> type) {
        this.type = type;
    }

    @Override
    public void writeValue(TypeOutput output,
            T value) throws IOException {
        if (value == null) {
            output.writeNull();
        } else {
            output.writeString(value.getKey());
        }
    }

    @Override
    public T readValue(TypeInput input) throws IOException {
        String value = input.getString(true);
        if (value == null) {
            return null;
        } else {
            return (T) Constants.valueOf(type,
                    value);
        }
    }
}
