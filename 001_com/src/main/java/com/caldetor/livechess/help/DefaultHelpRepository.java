/*
 * Resolves help resources from the classpath under "/webserver". The page id "/intro.md" is read
 * from "/webserver/html/intro.md", and an absent resource raises NoSuchFileException naming that
 * full path.
 */
package com.caldetor.livechess.help;

import java.io.InputStream;
import java.nio.file.NoSuchFileException;

public class DefaultHelpRepository extends AbstractHelpRepository
    {

    @Override
    protected InputStream inputStream(String path) throws NoSuchFileException
        {
        path = "/webserver" + path;
        InputStream stream = getClass().getResourceAsStream(path);
        if (stream == null) throw new NoSuchFileException(path);
        return stream;
        }
    }
