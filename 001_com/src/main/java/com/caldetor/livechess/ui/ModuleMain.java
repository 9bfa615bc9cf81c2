/*
 * Starts and stops the module. On start it shows a startup popup whose logger takes over log
 * messages, builds the release info and settings, and lets a subclass hook end startup early. It
 * may then install an auto update and restart the context before the core or UI exist; otherwise
 * it starts the core, registers services with ServiceAccess, loads the translation config into the
 * static LiveChessLayout.config and builds the main UI on the JavaFX thread. Any failure may be
 * shown in the popup and is rethrown, and the popup is closed in every case. stop tears down the
 * UI on the JavaFX thread, then clears the shared config, stops the core and clears the registered
 * services.
 */
package com.caldetor.livechess.ui;

import com.caldetor.chess.javafx.help.HelpSystem;
import com.caldetor.chess.util.service.RegisterService;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.liveches.update.UpdateCheck;
import com.caldetor.livechess.DefaultLiveChessCore;
import com.caldetor.livechess.api.LiveChessRelease;
import com.caldetor.livechess.api.LiveChessSettings;
import com.caldetor.livechess.fx.LiveChess;
import com.caldetor.livechess.fx.LiveChessLayout;
import com.caldetor.livechess.fx.LiveChessUIConfig;
import com.caldetor.livechess.fx.LivechessUIParameters;
import com.caldetor.livechess.release.DefaultRelease;
import com.caldetor.livechess.ui.splash.StartupPopup;
import com.caldetor.livechess.update.v1.UpdateStatus;
import com.caldetor.platform.Module;
import com.caldetor.platform.ModuleContext;
import com.caldetor.platform.ModuleLoader;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

import javafx.application.Platform;

import javax.xml.bind.JAXBException;

@RegisterService(LiveChess.class)
public class ModuleMain
    implements
    Module
{
    /**
     * Context property key, set by isUpdated once an update status has been read; the class name
     * is followed directly by "updatechecked", with no separator.
     */
    private static final String    UPDATECHECKED = ModuleMain.class.getName() + "updatechecked";

    private static Logger          LOGGER        = Logger.getLogger( ModuleMain.class.getName() );

    private DefaultLiveChessCore   core;
    private DefaultLiveChess       main;
    private ModuleRelease          release;
    private DefaultSettings        settings;
    /**
     * Starts as a bridge to the class logger; start replaces it with the popup's logger so startup
     * messages appear in the popup.
     */
    private InfoLogger             logger        = new InfoLogger()
    {

        @Override
        public void log(String message)
        {
            LOGGER.info( message );
        }
    };

    public LiveChessRelease getRelease()
    {
        return release;
    }

    public LiveChessSettings getSettings()
    {
        return settings;
    }

    public void log(String message)
    {
        logger.log( message );
    }

    /**
     * Hook for subclasses that runs after release and settings exist. Returning true makes start
     * return before the update check, the core and the UI are set up; here it always returns
     * false.
     */
    protected boolean init(ModuleContext context, ModuleRelease release)
    {
        return false;
    }

    public void start(ModuleContext context)
        throws Exception
    {
        StartupPopup popup = new StartupPopup( context );
        try
        {
            // Must come before isUpdated so that its "Checking for updates" and progress messages
            // reach the popup.
            logger = popup.logger();
            release = new ModuleRelease( DefaultRelease.properties( ModuleMain.class.getClassLoader() ) );
            settings = new DefaultSettings( release, context );
            if(init( context, release ))
            {
                return;
            }
            // When an auto update was installed, the context restarts instead of continuing; at
            // this point nothing has been created or registered yet.
            if(isUpdated( context ))
            {
                context.restart();
                return;
            }
            core = new DefaultLiveChessCore( context );
            // UpdatePopup and UpdateProgress fetch ModuleContext from ServiceAccess, so these
            // registrations must exist before any update prompt runs.
            ServiceAccess.register( LiveChessRelease.class, release );
            ServiceAccess.register( LiveChessSettings.class, settings );
            ServiceAccess.register( ModuleContext.class, context );
            ServiceAccess.register( LivechessUIParameters.class, new DefaultUIConfig() );
            core.start();
            // The default locale is fixed to English (United Kingdom) for the whole process from
            // here on.
            Locale.setDefault( new Locale( "en", "GB" ) );
            core.log( "Starting webserver" );
            HelpSystem.setup( "http://127.0.0.1:1982", new Object() );
            context.log( "Loading translations" );
            // An i18n.xml in the working directory takes precedence. Only when it is absent is the
            // copy bundled beside this class loaded, and if that copy fails to parse, the config
            // stays null.
            File i18n = new File( "i18n.xml" );
            if(!i18n.exists())
            {
                try
                {
                    URL url = ModuleMain.class.getResource( "i18n.xml" );
                    LiveChessLayout.config = LiveChessUIConfig.load( url );
                }
                catch( JAXBException e )
                {
                }
            }
            // Also reached when the working-directory file exists. If loading it fails, a config
            // is built from the File itself.
            if(LiveChessLayout.config == null)
            {
                try
                {
                    LiveChessLayout.config = LiveChessUIConfig.load( i18n.toURI().toURL() );
                }
                catch( MalformedURLException | JAXBException e )
                {
                    LiveChessLayout.config = new LiveChessUIConfig( i18n );
                }
            }

            // The UI must be built on the JavaFX thread, with the module's class loader as context
            // loader. The call returns without waiting, so start can finish before main is
            // assigned.
            Platform.runLater( () ->
            {
                Thread.currentThread().setContextClassLoader( getClass().getClassLoader() );
                main = new DefaultLiveChess( context );
                main.start();
            } );
            // The background check runs only when isUpdated set the property earlier in this
            // context, that is, after a status was read and no auto update was installed. Without
            // a loader nothing is scheduled.
            if(context.getProperty( UPDATECHECKED ) != null)
            {
                if(context.getLoader() != null)
                {
                    context.schedule( () ->
                    {
                        try
                        {
                            UpdateStatus status = new UpdateCheck( settings.getUpdateURI(), settings.getUserAgent() ).read();
                            if(status != null)
                            {
                                // A newer release build prompts the user, and UpdatePopup.prompt
                                // may still hold the prompt back because of an earlier "Remind me
                                // later".
                                if(release.isBefore( status.release ))
                                {
                                    UpdatePopup.prompt( settings, release, status );
                                }
                            }
                        }
                        catch( IOException e )
                        {
                        }
                    } );
                }
            }
        }
        catch( Throwable t )
        {
            ModuleLoader loader = context.getLoader();
            // The error is shown in the popup only when there is no loader or the loader reports a
            // safe image; it is rethrown either way.
            if(loader == null || loader.isSafeImage())
            {
                popup.exception( t );
            }
            throw t;
        }
        finally
        {
            // Runs after a normal finish, after an early return and after a failure.
            popup.close();
        }
    }

    // Checks once per run for an auto update and installs it; true means a restart is needed
    private boolean isUpdated(ModuleContext context)
    {
        ModuleLoader loader = context.getLoader();
        // Skips the check when it already ran in this context or when there is no loader to
        // install with.
        if(context.getProperty( UPDATECHECKED ) != null || loader == null)
        {
            return false;
        }
        log( "Checking for updates" );
        UpdateCheck update = new UpdateCheck( settings.getUpdateURI(), settings.getUserAgent() );
        UpdateStatus status;
        try
        {
            status = update.read();
        }
        catch( IOException e1 )
        {
            return false;
        }
        // Set only after a successful read, so a network failure leaves the property unset and the
        // next start tries again.
        context.setProperty( UPDATECHECKED, true );
        // Example: autoUpdate.release 120 against build 118 goes on to install, while 118 or lower
        // returns false.
        if(status == null || status.autoUpdate == null || status.autoUpdate.release <= release.getBuild())
        {
            return false;
        }
        log( "Installing updates" );
        LiveChessImageSource source = new LiveChessImageSource( status.autoUpdate, settings );
        try
        {
            // The result of install decides whether start restarts. For progress, a count of 512
            // with a size of 2048 logs "Installing auto update 25%", and a negative size logs
            // nothing.
            return loader.install( source, count ->
            {
                if(source.size() >= 0)
                {
                    log( String.format( "Installing auto update %.0f%%", 100.0 * count / source.size() ) );
                }
            } );
        }
        catch( IOException e )
        {
            return false;
        }
    }

    /**
     * Runs on the JavaFX thread. It stops the UI only if it was created, and resets the context
     * class loader that was set when the UI was built.
     */
    private void javafxStop()
    {
        if(main != null)
        {
            main.stop();
        }
        Thread.currentThread().setContextClassLoader( null );
    }

    public void stop()
    {
        try
        {
            // On the JavaFX thread the teardown runs directly. Otherwise it is posted, and the
            // caller blocks until the latch opens; the latch counts down in finally so the caller
            // resumes even if javafxStop throws, and an interrupt ends the wait early.
            if(Platform.isFxApplicationThread())
            {
                javafxStop();
            }
            else
            {
                CountDownLatch doneLatch = new CountDownLatch( 1 );
                Platform.runLater( () ->
                {
                    try
                    {
                        javafxStop();
                    }
                    finally
                    {
                        doneLatch.countDown();
                    }
                } );
                try
                {
                    doneLatch.await();
                }
                catch( InterruptedException e )
                {
                }
            }
        }
        finally
        {
            // Runs whatever happened to the UI teardown, so the next start loads translations
            // again and registers its services afresh.
            LiveChessLayout.config = null;
            if(core != null)
            {
                core.stop();
            }
            ServiceAccess.clear();
        }
    }
}
