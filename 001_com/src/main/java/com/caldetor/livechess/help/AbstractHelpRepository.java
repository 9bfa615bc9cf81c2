/*
 * Serves help pages by id. The extension picks a MIME type. Markdown pages are compiled to HTML
 * with the shared parser and wrapped between a head and a tail fragment, and every other file is
 * streamed unchanged. Subclasses supply only inputStream, which is asked for "/html" plus the id
 * for pages, and for "/fragment/head" and "/fragment/tail" for the wrapper.
 */
package com.caldetor.livechess.help;

import com.caldetor.livechess.help.parser.HelpParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public abstract class AbstractHelpRepository implements HelpRepository
    {
    protected abstract InputStream inputStream(String id) throws IOException;

    public AbstractHelpRepository()
        {}

    /**
     * Reads the stream to its end in 16 KiB chunks and returns all bytes in one array; it does not
     * close the stream, so the caller still owns it.
     */
    public static byte[] array(InputStream is) throws IOException
        {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        for (;;)
            {
            int n = is.read(buffer);
            if (n < 0) break;
            os.write(buffer, 0, n);
            }
        return os.toByteArray();
        }

    /**
     * One parser per repository instance, reused for every Markdown page this instance compiles.
     */
    private HelpParser parser = new HelpParser();

    /**
     * Loads a whole resource into memory and closes its stream even when reading fails.
     */
    private byte[] get(String path) throws IOException
        {
        try (InputStream is = inputStream(path))
            {
            return array(is);
            }
        }

    @Override
    public Content getContent(String id) throws IOException
        {
        // The extension is taken after the last dot anywhere in the id, so "/guide/start.md" gives
        // "md", while "/v1.2/readme" gives "2/readme" and falls through to text/plain; an id with
        // no dot at all is text/plain too.
        int i = id.lastIndexOf('.');
        final String contentType;
        if (i < 0)
            contentType = "text/plain";
        else
            contentType = contentType(id.substring(i + 1));

        // markdown is rendered to html between the head and tail fragments
        if (contentType != null && contentType.startsWith("text/markdown"))
            {
            // The page and both fragments are read here, inside getContent, so a missing one fails
            // now with IOException rather than later during write.
            final String output = parser.compile(new String(get("/html" + id), StandardCharsets.UTF_8));
            final byte[] head = get("/fragment/head");
            final byte[] tail = get("/fragment/tail");
            return new Content()
                {

                @Override
                public String getContentType()
                    {
                    return "text/html";
                    }

                @Override
                public void write(OutputStream os) throws IOException
                    {
                    // Head and tail bytes are copied raw; only the compiled page text goes through
                    // a UTF-8 writer.
                    os.write(head);                    
                    OutputStreamWriter osw = new OutputStreamWriter(os, StandardCharsets.UTF_8);
                    osw.write(output);
                    // Flushing before the tail pushes the writer's buffered characters into os,
                    // otherwise tail bytes could land before the end of the page; the writer is
                    // not closed, so os stays open for the caller.
                    osw.flush();
                    os.write(tail);
                    }
                };
            }
        else
            {
            return new Content()
                {
                @Override
                public String getContentType()
                    {
                    return contentType;
                    }

                @Override
                public void write(OutputStream os) throws IOException
                    {
                    // Unlike the Markdown branch, the file is opened only when write runs, so a
                    // missing file shows up here and not in getContent.
                    try (InputStream is = inputStream("/html" + id))
                        {
                        byte[] buffer = new byte[16 * 1024];
                        for (;;)
                            {
                            int n = is.read(buffer);
                            if (n < 0) break;
                            os.write(buffer, 0, n);
                            }
                        }
                    }
                };
            }
        }
    
    /**
     * Matching is case-sensitive, so "MD" or "PNG" get text/plain; only "md" sends getContent down
     * the Markdown path, since only its type starts with text/markdown.
     */
    protected String contentType(String ext)
        {
        switch (ext)
            {
                case "md":
                    return "text/markdown; charset=utf-8";
                case "htm":
                case "html":
                    return "text/html; charset=utf-8";
                case "jpg":
                case "jpeg":
                    return "image/jpeg";
                case "png":
                    return "image/png";
                case "js":
                    return "application/js; charset=utf-8";
                case "css":
                    return "text/css";
                case "ttf":
                    return "application/x-font-ttf";
                case "svg":
                    return "image/svg+xml";
                default:
                    return "text/plain";
            }
        }
    }
