/*
 * Marshals a LiveGame by writing only its UUID as a string. When reading, it parses that string
 * and asks the RecordingService for the matching recording. The service is looked up through
 * ServiceAccess on the first non-null read and then kept in the field, so the shared DEFAULT
 * instance resolves it at most once.
 */
package com.caldetor.livechess.api.model;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeOutput;
import com.caldetor.entity.io.marshaller.ValueMarshaller;
import com.caldetor.livechess.api.services.LiveGame;
import com.caldetor.livechess.api.services.RecordingService;

import java.io.IOException;
import java.util.UUID;

public class RecordingMarshaller implements ValueMarshaller<LiveGame> {
    public static final RecordingMarshaller DEFAULT = new RecordingMarshaller();

    private RecordingService service;

    @Override
    public void writeValue(TypeOutput output, LiveGame value)
            throws IOException {
        // Only the identifier is stored. The game must still be retrievable from the recording
        // service when it is read back.
        UUID uuid = value.getUUID();
        output.writeString(uuid.toString());
    }

    @Override
    public LiveGame readValue(TypeInput input) throws IOException {
        // A null marker returns null before any parsing or service lookup.
        if (input.isNull(false)) {
            return null;
        }
        // UUID.fromString throws IllegalArgumentException if the stored string is not a UUID.
        UUID uuid = UUID.fromString(input.getString(false));
        if (service == null) {
            service = ServiceAccess.get(RecordingService.class);
        }
        return service.getRecording(uuid);
    }
}
