/*
 * Stores a MemoryPCR's bytes as Base64, either as one string or, in multiline mode, as an array of
 * MIME-wrapped lines. Reading accepts either form whatever the mode.
 */
package com.caldetor.livechess.marshallers;

import com.caldetor.dgt.pcr.MemoryPCR;
import com.caldetor.entity.io.TypeInput;
import com.caldetor.entity.io.TypeOutput;
import com.caldetor.entity.io.marshaller.ValueMarshaller;

import java.io.IOException;
import java.util.Base64;

public class MemoryPCRMarshaller implements ValueMarshaller<MemoryPCR>
    {
    /**
     * Set at construction and used only when writing.
     */
    private boolean multiline;

    public MemoryPCRMarshaller(boolean multiline)
        {
        this.multiline = multiline;
        }
    
    
    @Override
    public void writeValue(TypeOutput output, MemoryPCR value) throws IOException
        {
        if (multiline)
            {
            output.startArray();
            // The MIME encoder breaks output every 76 characters with CRLF, so 100 bytes (136
            // characters) become two array entries of 76 and 60 characters.
            String b64 = Base64.getMimeEncoder().encodeToString(value.getArray());
            for (String line:b64.split("\r\n"))
                output.writeString(line);
            output.endArray();
            }
        else
            output.writeString(Base64.getEncoder().encodeToString(value.getArray()));
            
        }

    @Override
    public MemoryPCR readValue(TypeInput input) throws IOException
        {
        // A null value reads back as null instead of a MemoryPCR.
        if (input.isNull(false))
            {
            return null;
            }
        
        if (input.isStartArray(false))
            {
            StringBuilder b = new StringBuilder();
            while (!input.isEndArray(false))
                {
                // Lines are joined back with CRLF, which the MIME decoder skips as line
                // separators.
                if (b.length() > 0) b.append("\r\n");
                b.append(input.getString(false));
                }
            return new MemoryPCR(Base64.getMimeDecoder().decode(b.toString()));
            }
        else
            return new MemoryPCR(Base64.getDecoder().decode(input.getString(true)));
        }
    
    }
