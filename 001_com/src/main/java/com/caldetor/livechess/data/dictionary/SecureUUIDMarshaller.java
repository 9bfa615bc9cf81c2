/*
 * Marshals a SecureUUID as an object whose "priv" and "pub" fields hold its private and public
 * bytes as Base64 text, and rebuilds it from the two decoded arrays. The fields may come in either
 * order.
 */
package com.caldetor.livechess.data.dictionary;

import com.caldetor.chess.crypto.SecureUUID;
import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeOutput;
import com.caldetor.entity.io.marshaller.ValueMarshaller;

import java.io.IOException;
import java.util.Base64;

final class SecureUUIDMarshaller
        implements
        ValueMarshaller<SecureUUID> {

    @Override
    public void writeValue(TypeOutput output,
            SecureUUID value) throws IOException {
        output.startObject();
        output.writeFieldName("priv");
        output.writeString(Base64.getEncoder()
                .encodeToString(value.getPrivate()));

        output.writeFieldName("pub");
        output.writeString(Base64.getEncoder()
                .encodeToString(value.getPublic()));

        output.endObject();
    }

    @Override
    public SecureUUID readValue(TypeInput input) throws IOException {
        byte[] priv = null;
        byte[] pub = null;

        input.isStartObject(true);
        while (!input.isEndObject(false)) {
            String name = input.getFieldName();
            switch (name) {
            case "priv":
                // Base64.getDecoder() uses the basic alphabet and throws IllegalArgumentException
                // on malformed text.
                priv = Base64.getDecoder()
                        .decode(input.getString(false));
                break;
            case "pub":
                pub = Base64.getDecoder()
                        .decode(input.getString(false));
                break;

            // Any field name other than priv or pub is reported through input.exception.
            default:
                input.exception(String.format("Unsupported fied '%s'",
                        name));

            }
        }

        // Both fields are required. Each missing one is reported through input.exception before
        // the SecureUUID is constructed.
        if (priv == null) {
            input.exception("Field 'priv' is missing");
        }
        if (pub == null) {
            input.exception("Field 'pub' is missing");
        }

        return new SecureUUID(priv,
                pub);
    }

}
