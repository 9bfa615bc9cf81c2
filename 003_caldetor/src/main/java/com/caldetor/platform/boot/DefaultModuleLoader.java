/*
 * Wraps the one image file picked by DefaultBootLoader.load. A class loader over that jar is built
 * on first use and then reused, and the module is looked up as a service through it. Start results
 * and update installs are handed back to the boot loader, which keeps the results in the image's
 * .state file.
 */
package com.caldetor.platform.boot;

import com.caldetor.platform.BootLoader.ProgressObserver;
import com.caldetor.platform.Module;
import com.caldetor.platform.ModuleLoader;
import com.caldetor.platform.ModuleSource;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ServiceLoader;

/**
 * Loads one image: its module is the first com.caldetor.platform.Module service it declares.
 */
class DefaultModuleLoader implements ModuleLoader
{
    private final DefaultBootLoader boot;

    private final File image;

    /**
     * True when load fell back to safe.jar, which it decides by comparing file identity.
     */
    private final boolean safe;

    /**
     * Null until getClassLoader runs and again after close, so a later call builds a fresh loader.
     */
    private URLClassLoader classLoader;

    DefaultModuleLoader(DefaultBootLoader boot, File image, boolean safe)
    {
        this.boot = boot;
        this.image = image;
        this.safe = safe;
    }

    @Override
    public Module module() throws Exception
    {
        // The lookup goes through the image's loader and its parent. The first provider found is
        // used, and finding none gives ClassNotFoundException.
        return ServiceLoader.load(Module.class, getClassLoader())
                            .findFirst()
                            .orElseThrow(() -> new ClassNotFoundException("No module in " + image)); //$NON-NLS-1$
    }

    @Override
    public String getLabel()
    {
        return image.getName();
    }

    @Override
    public boolean isSafeImage()
    {
        return safe;
    }

    @Override
    public boolean isFailedImage()
    {
        return boot.isFailed(image);
    }

    @Override
    public void fail() throws IOException
    {
        boot.record(image, "failed"); //$NON-NLS-1$
    }

    @Override
    public void ok() throws IOException
    {
        boot.record(image, "ok"); //$NON-NLS-1$
    }

    @Override
    public void close()
    {
        // A failure to close is ignored, and the field is cleared either way.
        try
        {
            if (classLoader != null) classLoader.close();
        }
        catch (IOException e)
        {
        }
        classLoader = null;
    }

    /**
     * The launcher's class loader is the parent, so the platform and JavaFX classes are shared.
     */
    @Override
    public synchronized ClassLoader getClassLoader() throws MalformedURLException
    {
        // Builds one loader over the single jar URL. The method is synchronized, so two concurrent
        // first calls do not build two loaders.
        if (classLoader == null) classLoader = new URLClassLoader(new URL[] { image.toURI().toURL() }, Module.class.getClassLoader());
        return classLoader;
    }

    @Override
    public boolean install(ModuleSource image, ProgressObserver observer) throws IOException
    {
        return boot.install(image, observer);
    }
}
