/*
 * Manages a module image: install takes a ModuleSource with a ProgressObserver, module and
 * getClassLoader expose its code, and ok, fail and the is-checks track status.
 */
package com.caldetor.platform;

import java.io.IOException;
import java.net.MalformedURLException;

public interface ModuleLoader {

    public Module module() throws Exception;

    public String getLabel();

    public boolean isSafeImage();

    public boolean isFailedImage();

    public void fail() throws IOException;

    public void ok() throws IOException;

    public void close();

    public ClassLoader getClassLoader() throws MalformedURLException;

    public boolean install(ModuleSource image, BootLoader.ProgressObserver observer) throws IOException;

}
