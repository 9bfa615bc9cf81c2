/*
 * Reads a JSON snapshot with Jackson and replays it as events on an ObjectInputFactory. The
 * top-level object carries header fields and an objects map. When objects is reached, the header
 * goes to beginSnapshot. Each map entry then becomes a beginObject call, one onField per field
 * followed by either onValue or an array wrapped in onBeginArray and onEndArray, and finally an
 * endObject call.
 */
package com.caldetor.data.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.caldetor.data.ObjectInputFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class JsonSnapshotInput {

    private ObjectInputFactory factory;

    public JsonSnapshotInput(ObjectInputFactory factory) {
        this.factory = factory;
    }

    public void load(InputStream input) throws IOException {
        JsonParser parser = new JsonFactory().createParser(input);
        // Moves onto the first token, because the parser overload requires the current token to be
        // the opening brace.
        parser.nextToken();
        load(parser);
    }

    public void load(JsonParser parser) throws IOException {
        if (parser.getCurrentToken() != JsonToken.START_OBJECT)
            throw new RuntimeException("Expecting begin of Object");
        JsonToken token;
        Long root = null;
        long version = 0;
        Long base = null;
        byte[] secret = null;
        // Header values collected so far; they must come before objects in the input, because
        // later ones never reach beginSnapshot.
        UUID uuid = null;
        while (true) {
            token = parser.nextToken();
            if (token == JsonToken.END_OBJECT)
                return;
            if (token == JsonToken.FIELD_NAME) {
                String name = parser.getCurrentName();
                token = parser.nextToken();
                if ("version".equals(name)) {
                    version = parser.getValueAsLong();
                }
                else if ("base".equals(name)) {
                    base = parser.getLongValue();
                }
                else if ("root".equals(name)) {
                    root = parser.getLongValue();
                }
                else if ("secret".equals(name)) {
                    secret = parser.getBinaryValue();
                }
                else if ("uuid".equals(name)) {
                    uuid = UUID.fromString(parser.getText());
                }
                else if ("objects".equals(name)) {
                    if (token != JsonToken.START_OBJECT)
                        throw new RuntimeException("Expecting array");

                    try {
                        // A missing base defaults to the snapshot version, and if the factory
                        // declines the snapshot its objects are skipped without being read.
                        if (factory.beginSnapshot(root, version, base == null ? version : base.longValue(), secret,
                                uuid))
                            jsonObjects(parser, version);
                        else
                            parser.skipChildren();
                    }
                    finally {
                        // endSnapshot runs even when reading the objects fails.
                        factory.endSnapshot();
                    }

                }
                else {
                    // Any other top-level field is skipped together with its nested content.
                    parser.skipChildren();
                }
            }
        }
    }

    private void jsonObjects(JsonParser parser, long version) throws JsonParseException, IOException {
        JsonToken token;
        while (true) {
            token = parser.nextToken();

            if (token == JsonToken.END_OBJECT)
                return;

            // key format: <id>@<type>[;<version>]
            String id = parser.getCurrentName();
            token = parser.nextToken();
            if (token != JsonToken.START_OBJECT)
                throw new RuntimeException("Expecting object");

            // Example: for "42@Task;7", amp is 2 and semi is 7, giving id 42, type Task and
            // version 7; for "42@Task", semi becomes the length and the snapshot version is
            // inherited.
            final int amp = id.indexOf('@');
            int semi = id.indexOf(';');
            long objectVersion = version;
            if (semi < 0) {
                // Without a version suffix, the type runs to the end of the key.
                semi = id.length();
            }
            else {
                objectVersion = Long.parseLong(id.substring(semi + 1));
            }
            jsonObject(parser, Long.parseLong(id.substring(0, amp)), id.substring(amp + 1, semi), objectVersion);
        }
    }

    private void jsonObject(JsonParser parser, long id, String type, long version) throws JsonParseException,
            IOException {
        JsonToken token;
        String name = null;
        // Called before any field, so the factory has a current object for onField and onValue.
        factory.beginObject(type, id, version);
        while (true) {
            token = parser.nextToken();
            if (token == JsonToken.END_OBJECT) {
                factory.endObject();
                return;
            }

            name = parser.getCurrentName();
            factory.onField(name);

            token = parser.nextToken();
            if (token == JsonToken.START_ARRAY) {
                factory.onBeginArray();
                while (true) {
                    token = parser.nextToken();

                    if (token == JsonToken.END_ARRAY)
                        break;

                    // Array elements must be scalars; nested arrays and objects are rejected.
                    if ((token == JsonToken.START_ARRAY) || (token == JsonToken.START_OBJECT))
                        throw new RuntimeException("Not expecting " + token);

                    factory.onValue(object(parser));
                }
                factory.onEndArray();
            }
            else
                factory.onValue(object(parser));
        }
    }

    /**
     * Converts the current scalar token to a Java value: text becomes String, integers Integer,
     * decimals Float and booleans Boolean, while null and any other token give null.
     */
    private Object object(JsonParser parser) throws JsonParseException, IOException {
        switch (parser.getCurrentToken()) {
        case VALUE_STRING:
            return parser.getText();
        case VALUE_NUMBER_INT:
            return parser.getIntValue();
        case VALUE_NUMBER_FLOAT:
            return parser.getFloatValue();
        case VALUE_TRUE:
            return true;
        case VALUE_FALSE:
            return false;
        default:
            return null;
        }
    }
}
