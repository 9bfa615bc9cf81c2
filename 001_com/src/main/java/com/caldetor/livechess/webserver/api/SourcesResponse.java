/*
 * Serializes the serial ports reported by SerialPortService as a JSON array for the web client.
 * The port list is fetched once in the constructor, so the output shows the ports as they were
 * then, not when json runs. Each port becomes one object whose type is always "serial".
 */
package com.caldetor.livechess.webserver.api;

import com.fasterxml.jackson.core.JsonGenerator;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.JsonMarshaller;
import com.caldetor.livechess.api.model.SerialPortInfo;
import com.caldetor.livechess.api.services.SerialPortService;

import java.io.IOException;
import java.util.List;

public class SourcesResponse extends APIv1Response.Json {
    private List<SerialPortInfo> list;

    public SourcesResponse() {
        list = ServiceAccess.get(SerialPortService.class).list();
    }

    @Override
    public void json(JsonGenerator json) throws IOException {
        json.writeStartArray();
        // An empty port list produces an empty array [].
        for (SerialPortInfo info : list) {
            json.writeStartObject();
            JsonMarshaller.writeString(json, "type", "serial");
            JsonMarshaller.writeString(json, "device", info.getDevice());
            JsonMarshaller.writeString(json, "name", info.getName());
            JsonMarshaller.writeString(json, "present", info.isPresent());
            JsonMarshaller.writeString(json, "active", info.isActive());
            JsonMarshaller.writeString(json, "status", info.getStatus());
            json.writeEndObject();
        }
        json.writeEndArray();
    }

}
