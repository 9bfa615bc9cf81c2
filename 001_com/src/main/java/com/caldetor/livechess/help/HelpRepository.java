/*
 * Contract for fetching help content by id, as a MIME type paired with a writer that streams the
 * body to an output.
 */
package com.caldetor.livechess.help;

import java.io.IOException;
import java.io.OutputStream;

public interface HelpRepository
    {

    public static interface Content
        {

        public String getContentType();

        public void write(OutputStream os) throws IOException;

        }

    public Content getContent(String id) throws IOException;

    }
