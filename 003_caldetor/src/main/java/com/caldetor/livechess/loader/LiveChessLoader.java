package com.caldetor.livechess.loader;

import com.caldetor.platform.BootLoader;
import com.caldetor.platform.OSType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;
import java.util.Scanner;

/**
 * Puts boot.jar in place under directory/boot, then runs the module task loop on the calling
 * thread until shutdown.
 */
public final class LiveChessLoader
{
    private static final String NAME = "DGT LiveChess"; //$NON-NLS-1$

    /**
     * @return User directory where LiveChess is located
     */
    public static File userDir()
    {
        switch (OSType.TYPE)
        {
        case Windows:
            return winDir();
        case MacOs:
            return macDir();
        default:
            // On other systems the data lives in ~/.dgt_livechess. A directory under the older
            // name ~/.dgt livechess is moved there first.
            File oldDir = oldUnixDir();
            File newDir = unixDir();

            // Rename old dir to new pattern
            if (oldDir.exists()) oldDir.renameTo(newDir);
            return newDir;
        }
    }

    /**
     * Deploys the boot loader if needed and runs the application module.
     *
     * @param directory
     *            The directory where LiveChess is located
     */
    public static void run(File directory, boolean buildCheck) throws IOException
    {
        directory.mkdirs();

        File bootDirectory = new File(directory, "boot"); //$NON-NLS-1$
        File loaderFile = new File(bootDirectory, "boot.jar"); //$NON-NLS-1$
        File buildFile = new File(bootDirectory, "build.txt"); //$NON-NLS-1$

        // Deploy boot loader
        long myBuild = getBuild();

        // boot.jar is redeployed when it is missing or, with buildCheck, when build.txt holds
        // another build. A missing build.txt reads as 0.
        boolean isNew = !loaderFile.exists();

        if (buildCheck)
        {
            long build = read(buildFile);
            isNew |= build != myBuild;
        }

        if (isNew)
        {
            InputStream is = LiveChessLoader.class.getResourceAsStream("/boot.jar"); //$NON-NLS-1$
            // Without a bundled boot.jar, a copy deployed earlier is kept and used.
            if (is != null)
            {
                bootDirectory.mkdirs();
                try
                {
                    copy(is, loaderFile);
                }
                finally
                {
                    is.close();
                }
            }
            else if (!loaderFile.exists()) throw new IOException("Cannot locate bootstrap loader"); //$NON-NLS-1$
        }

        try (URLClassLoader classloader = new URLClassLoader(new URL[] { loaderFile.toURI().toURL() }))
        {
            Class<? extends BootLoader> cls = classloader.loadClass("com.caldetor.platform.boot.DefaultBootLoader").asSubclass(BootLoader.class); //$NON-NLS-1$
            BootLoader boot = cls.getConstructor(File.class)
                                 .newInstance(bootDirectory);

            // Need to update local copy of boot bundle
            if (isNew || !boot.isReady())
            {
                boot.init(new DefaultImageSource());
                write(buildFile, myBuild);
            }

            LoaderContext context = new LoaderContext(boot, directory);

            // The module reads these settings from the context, development as a Boolean and the
            // others as a URI. Each comes from the system property of the same name.
            String settings = "com.caldetor.livechess.api.LiveChessSettings."; //$NON-NLS-1$
            context.setProperty(settings + "development", Boolean.getBoolean(settings + "development")); //$NON-NLS-1$ //$NON-NLS-2$
            for (String uri : new String[] { "clouduri", "updateuri" }) //$NON-NLS-1$ //$NON-NLS-2$
            {
                if (System.getProperty(settings + uri) != null) context.setProperty(settings + uri, URI.create(System.getProperty(settings + uri)));
            }

            // The first task starts the module. The loop then runs tasks until shutdown is queued
            // and every task before it has run.
            context.schedule(context::startModule);
            while (context.execute())
            {
            }
        }
        catch (Exception e)
        {
            // Any failure, including one from the task loop, is rethrown with the product name.
            throw new RuntimeException(String.format("Error starting %s", NAME), e);
        }
    }

    private static long getBuild() throws IOException
    {
        InputStream release = LiveChessLoader.class.getClassLoader()
                                                   .getResourceAsStream("com/caldetor/livechess/release/release.properties"); //$NON-NLS-1$
        if (release == null) throw new IOException("No release.properties found"); //$NON-NLS-1$
        Properties props = new Properties();
        try
        {
            props.load(release);
        }
        finally
        {
            release.close();
        }

        // Throws NumberFormatException when the Build key is missing or not a number.
        return Long.parseLong(props.getProperty("Build")); //$NON-NLS-1$
    }

    /**
     * Returns 0 when the file does not exist. Content that is not a number throws from nextLong.
     */
    private static long read(File buildFile)
    {
        try (Scanner scanner = new Scanner(buildFile))
        {
            return scanner.nextLong();
        }
        catch (FileNotFoundException e)
        {
            return 0;
        }
    }

    private static void write(File buildFile, long build)
    {
        try (PrintWriter w = new PrintWriter(buildFile))
        {
            w.println(build);
        }
        catch (FileNotFoundException e)
        {
        }
    }

    /**
     * Run the main method in the command-line. Will read the user directory in <code>com.caldetor.livechess.loader.directory</code> property
     * <ul>
     * <li><code>user</code>: place into the OS standard application data directory</li>
     * <li>otherwise: place the application in the current folder</li>
     * </ul>
     */
    public static void main(String[] args) throws IOException
    {
        // Any other value, or no property at all, uses ./livechess relative to the working
        // directory.
        if ("user".equals(System.getProperty("com.caldetor.livechess.loader.directory"))) run(userDir(), true); //$NON-NLS-1$ //$NON-NLS-2$
        else run(new File("livechess"), true); //$NON-NLS-1$
    }

    private static File winDir()
    {
        // For example, %APPDATA%\DGT LiveChess\data.
        return new File(System.getenv("APPDATA") + "\\" + NAME + "\\data"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    private static File macDir()
    {
        // For example, ~/Library/Application Support/DGT LiveChess.
        return new File(System.getProperty("user.home") + ("/Library/Application Support/" + NAME));
    }

    private static File oldUnixDir()
    {
        return new File(System.getProperty("user.home") + "/." + NAME.toLowerCase()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private static File unixDir()
    {
        // "DGT LiveChess" becomes ".dgt_livechess" under the home directory.
        return new File(System.getProperty("user.home") + "/." + NAME.replace(' ', '_')
                                                                     .toLowerCase()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private static void copy(InputStream is, File loaderFile) throws IOException
    {
        try (OutputStream os = new FileOutputStream(loaderFile))
        {
            byte[] buffer = new byte[1024];
            for ( ;; )
            {
                int n = is.read(buffer);
                if (n < 0) break;
                os.write(buffer, 0, n);
            }
        }
    }
}
