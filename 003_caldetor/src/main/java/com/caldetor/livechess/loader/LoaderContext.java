/*
 * Binds the module context to a boot loader. startModule loads a module, starts it with this
 * context and confirms the load with ok. stopModule stops the module and closes its loader. After
 * a failed start or any stop, both fields are cleared, so a later start begins afresh.
 */
package com.caldetor.livechess.loader;

import com.caldetor.platform.BootLoader;
import com.caldetor.platform.Module;
import com.caldetor.platform.ModuleLoader;

import java.io.File;

public class LoaderContext extends AbstractModuleContext
{
    private BootLoader boot;

    private ModuleLoader loader;

    private Module module;

    /**
     * Set when a failed start schedules a retry, so a second failure shuts down instead of
     * retrying again.
     */
    private boolean err;

    /**
     * Constructor of the loader context
     */
    public LoaderContext(BootLoader boot, File directory)
    {
        super(directory);
        this.boot = boot;
    }

    @Override
    public ModuleLoader getLoader()
    {
        return loader;
    }

    @Override
    protected void startModule()
    {
        if (module != null) throw new IllegalStateException("Application already started"); //$NON-NLS-1$

        try
        {
            loader = boot.load();

            // Start new module
            module = loader.module();
            module.start(this);

            // Success! The new module is up and running
            loader.ok();
        }
        catch (Throwable failure)
        {
            try
            {
                try
                {
                    // Cleanup failures are attached as suppressed exceptions, so the original
                    // failure is still the one logged.
                    if (module != null) module.stop();
                }
                catch (Throwable stopFailure)
                {
                    failure.addSuppressed(stopFailure);
                }

                try
                {
                    if (loader != null) try
                    {
                        // The loader is told of the failure before it is closed, and close runs
                        // even if fail throws.
                        loader.fail();
                    }
                    finally
                    {
                        loader.close();
                    }
                }
                catch (Throwable closeFailure)
                {
                    failure.addSuppressed(closeFailure);
                }

                log(failure);

                // For example, if a first failure comes from an image that is not marked safe,
                // another start is queued and err is set, and a second failure shuts down.
                // Shutdown comes at once if no loader was obtained or the image is marked safe.
                if (loader == null || loader.isSafeImage() || err) shutdown();
                else
                {
                    schedule(this::startModule);
                    err = true;
                }
            }
            finally
            {
                loader = null;
                module = null;
            }
        }
    }

    @Override
    protected void stopModule()
    {
        try
        {
            // close runs even if stop throws, and the fields are cleared even if close throws, so
            // startModule can run again afterwards.
            if (module != null) module.stop();
        }
        finally
        {
            try
            {
                if (loader != null) loader.close();
            }
            finally
            {
                module = null;
                loader = null;
            }
        }
    }

    @Override
    public Module module()
    {
        return module;
    }
}
