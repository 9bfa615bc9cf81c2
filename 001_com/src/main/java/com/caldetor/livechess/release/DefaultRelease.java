/*
 * Reads release metadata from a properties resource and exposes the version, full version, build
 * number and snapshot flag. The static helpers load the properties either from every matching
 * resource on a class loader or from a single entry inside a zip or jar file. The public
 * constructors pass those properties to the protected constructor, which checks them and derives
 * every field once; after that the getters only return stored values.
 */
package com.caldetor.livechess.release;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DefaultRelease implements Release
{
    private static final String RELEASE_PROPERTIES = "com/caldetor/livechess/release/release.properties";

    public static Properties properties(ClassLoader classLoader) throws IOException
    {
        Properties p = new Properties();
        // getResources can return several URLs for the same resource name, and each one is loaded
        // into the same Properties, so a key found in a later URL overwrites the same key from an
        // earlier one; with no URL the result is empty and the constructor then throws for the
        // missing Version.
        Enumeration<URL> urls = classLoader.getResources(RELEASE_PROPERTIES);
        while (urls.hasMoreElements())
        {
            URL url = urls.nextElement();
            try (InputStream is = url.openStream())
            {
                p.load(is);
            }
        }
        return p;
    }

    public static Properties properties(File source) throws IOException
    {
        Properties p = new Properties();
        try (
                ZipFile zipFile = new ZipFile(source, ZipFile.OPEN_READ);)
        {
            ZipEntry entry = zipFile.getEntry(RELEASE_PROPERTIES);
            // A zip file without the entry yields empty properties rather than an I/O error.
            if (entry != null)
            {
                try (
                        InputStream is = zipFile.getInputStream(entry);)
                {
                    p.load(is);
                }
            }
        }
        return p;
    }

    /**
     * Every construction that does not throw replaces these defaults.
     */
    private String version = "unknown";
    private String fullVersion = "unknown";
    private long build;
    private boolean snapshot;

    public DefaultRelease() throws IOException
    {
        this(DefaultRelease.properties(DefaultRelease.class.getClassLoader()));
    }

    public DefaultRelease(File source) throws IOException
    {
        this(DefaultRelease.properties(source));
    }

    protected DefaultRelease(Properties properties)
    {
        String expandedVersion = properties.getProperty("Version");
        String expandedBuild = properties.getProperty("Build");
        if (expandedVersion == null)
        {
            throw new IllegalArgumentException("Version is missing");
        }
        if (expandedBuild == null)
        {
            throw new IllegalArgumentException("Build is missing");
        }
        // Example: Version "1.2-SNAPSHOT" with Build "345" gives fullVersion "1.2-345", version
        // "1.2" and snapshot true; a Version without SNAPSHOT is used unchanged for both strings.
        this.snapshot = expandedVersion.contains("SNAPSHOT");
        if (snapshot)
        {
            this.fullVersion = expandedVersion.replace("SNAPSHOT", expandedBuild);
            this.version = expandedVersion.replace("-SNAPSHOT", "");
        }
        else
        {
            this.version = expandedVersion;
            this.fullVersion = expandedVersion;
        }
        // A Build that is not a decimal long throws NumberFormatException here, after the version
        // fields were set, so construction still fails.
        this.build = Long.parseLong(expandedBuild);

    }

    @Override
    public final long getBuild()
    {
        return build;
    }

    @Override
    public final String getVersion()
    {
        return version;
    }

    @Override
    public final String getFullVersion()
    {
        return fullVersion;
    }

    @Override
    public final boolean isSnapshot()
    {
        return snapshot;
    }
}
