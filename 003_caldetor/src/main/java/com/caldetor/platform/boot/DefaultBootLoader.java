package com.caldetor.platform.boot;

import com.caldetor.platform.BootLoader;
import com.caldetor.platform.Module;
import com.caldetor.platform.ModuleLoader;
import com.caldetor.platform.ModuleSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Keeps the application images under the boot directory: safe.jar is the image bundled with the
 * launcher, images/&lt;build&gt;.jar the installed updates. A file &lt;image&gt;.state beside each
 * image records whether it last started ("ok") or failed ("failed").
 */
public class DefaultBootLoader extends BootLoader
{
    private static final String RELEASE = "com/caldetor/livechess/release/release.properties"; //$NON-NLS-1$

    private static final String SERVICE = "META-INF/services/" + Module.class.getName(); //$NON-NLS-1$

    private final File safe;

    private final File images;

    public DefaultBootLoader(File bootDirectory)
    {
        safe = new File(bootDirectory, "safe.jar"); //$NON-NLS-1$
        images = new File(bootDirectory, "images"); //$NON-NLS-1$
    }

    @Override
    public boolean isReady()
    {
        return build(safe) >= 0;
    }

    /**
     * Installs the safe image and drops the updates that are not newer than it.
     */
    @Override
    public void init(ModuleSource image) throws IOException
    {
        images.mkdirs();
        File download = store(image, null);
        if (build(download) < 0)
        {
            download.delete();
            throw new IOException(image + " is no application image"); //$NON-NLS-1$
        }
        Files.move(download.toPath(), safe.toPath(), StandardCopyOption.REPLACE_EXISTING);
        state(safe).delete();

        long build = build(safe);
        for (File update : updates())
        {
            if (build(update) <= build)
            {
                update.delete();
                state(update).delete();
            }
        }
    }

    /**
     * The newest update that has not failed and is newer than the safe image, else the safe image.
     */
    @Override
    public ModuleLoader load() throws IOException
    {
        File image = safe;
        long newest = build(safe);
        if (newest < 0) throw new IOException("No application image in " + safe.getParent()); //$NON-NLS-1$

        for (File update : updates())
        {
            long build = build(update);
            if (build > newest && !isFailed(update))
            {
                image = update;
                newest = build;
            }
        }
        return new DefaultModuleLoader(this, image, image == safe);
    }

    /**
     * Downloads an update; false when it is no application image or not newer than the safe image.
     */
    boolean install(ModuleSource image, ProgressObserver observer) throws IOException
    {
        images.mkdirs();
        File download = store(image, observer);
        long build = build(download);
        if (build <= build(safe))
        {
            download.delete();
            return false;
        }
        File update = new File(images, build + ".jar"); //$NON-NLS-1$
        Files.move(download.toPath(), update.toPath(), StandardCopyOption.REPLACE_EXISTING);
        state(update).delete();
        return true;
    }

    boolean isFailed(File image)
    {
        try
        {
            return "failed".equals(Files.readString(state(image).toPath()).trim()); //$NON-NLS-1$
        }
        catch (IOException e)
        {
            return false;
        }
    }

    void record(File image, String state) throws IOException
    {
        Files.writeString(state(image).toPath(), state, StandardCharsets.UTF_8);
    }

    private static File state(File image)
    {
        return new File(image.getPath() + ".state"); //$NON-NLS-1$
    }

    private File[] updates()
    {
        File[] updates = images.listFiles((dir, name) -> name.endsWith(".jar")); //$NON-NLS-1$
        return updates == null ? new File[0] : updates;
    }

    /**
     * Reads the image to its end into a new file, reporting the cumulative count, and checks the
     * source's digest, which is set once its stream is closed.
     */
    private File store(ModuleSource image, ProgressObserver observer) throws IOException
    {
        File download = File.createTempFile("download", ".tmp", images); //$NON-NLS-1$ //$NON-NLS-2$
        boolean stored = false;
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256"); //$NON-NLS-1$
            try (InputStream is = image.getInputStream(true);
                 OutputStream os = new DigestOutputStream(new FileOutputStream(download), digest))
            {
                byte[] buffer = new byte[8192];
                int count = 0;
                for (int n; (n = is.read(buffer)) >= 0;)
                {
                    os.write(buffer, 0, n);
                    count += n;
                    if (observer != null) observer.received(count);
                }
            }
            if (!Arrays.equals(digest.digest(), image.digest())) throw new IOException("Digest mismatch: " + image); //$NON-NLS-1$
            stored = true;
            return download;
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IOException(e);
        }
        finally
        {
            if (!stored) download.delete();
        }
    }

    /**
     * The image's Build, or -1 when it holds no release.properties with a Build or no Module
     * service.
     */
    private static long build(File image)
    {
        try (ZipFile zip = new ZipFile(image))
        {
            ZipEntry release = zip.getEntry(RELEASE);
            if (release == null || zip.getEntry(SERVICE) == null) return -1;
            Properties properties = new Properties();
            try (InputStream is = zip.getInputStream(release))
            {
                properties.load(is);
            }
            return Long.parseLong(properties.getProperty("Build")); //$NON-NLS-1$
        }
        catch (IOException | NumberFormatException e)
        {
            return -1;
        }
    }
}
