/*
 * Window that offers an available update. It shows the status's info page in a web view, with
 * "Remind me later" and "Update" buttons below it. prompt decides whether to show the window,
 * using the time of the last postponement, saved through the core's "update" config, and the
 * status interval in hours; show builds the stage on the JavaFX thread. "Remind me later" records
 * the current time and closes; "Update" closes and either opens the download URL in the host
 * browser or starts an in-place install through UpdateProgress.
 */
package com.caldetor.livechess.ui;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.UpdateInfo;
import com.caldetor.livechess.api.LiveChessCore;
import com.caldetor.livechess.api.LiveChessRelease;
import com.caldetor.livechess.api.LiveChessSettings;
import com.caldetor.livechess.update.v1.UpdateStatus;
import com.caldetor.platform.ModuleContext;

import java.io.IOException;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

public class UpdatePopup
    extends
    VBox
{
    /**
     * The web view fills the space above the button row, because its vertical grow is set to
     * ALWAYS.
     */
    final WebView       browser   = new WebView();
    final WebEngine     webEngine = browser.getEngine();
    final Button        later     = new Button( "Remind me later" );
    final Button        update    = new Button( "Update" );

    public static void show(LiveChessSettings settings, LiveChessRelease release, UpdateStatus status, int width, int height)
    {
        Platform.runLater( () ->
        {

            Stage stage = new Stage();
            stage.setTitle( "DGT LiveChess Update" );
            stage.getIcons().add( new Image( "/com/caldetor/livechess/ui/icon.png" ) );
            Scene scene = new Scene( new UpdatePopup( settings, release, status ), width, height );
            scene.getStylesheets().addAll( "fonts.css", "livechess.css", "ui-stylesheet.css" );
            stage.setScene( scene );
            stage.setResizable( false );
            stage.setAlwaysOnTop( true );
            stage.show();
        } );
    }

    private UpdatePopup(LiveChessSettings settings, LiveChessRelease release, UpdateStatus status)
    {
        getStyleClass().add( "browser" );
        // Page requests carry the same user agent as the update check.
        webEngine.setUserAgent( settings.getUserAgent() );
        webEngine.load( status.getInfoURL() );
        VBox.setVgrow( browser, Priority.ALWAYS );

        Region spacer = new Region();
        // The growing spacer pushes both buttons to the right edge of the row.
        HBox.setHgrow( spacer, Priority.ALWAYS );

        HBox options = new HBox();
        options.getStyleClass().addAll( "ui-padding", "ui-spacing" );
        options.getChildren().addAll( spacer, later, update );

        getChildren().addAll( browser, options );

        // Stores the current time as the start of the postponement. If writing fails, the window
        // still closes and no postponement is stored.
        later.setOnAction( (event) ->
        {
            LiveChessCore core = ServiceAccess.get( LiveChessCore.class );
            UpdateInfo info = new UpdateInfo();
            info.last = System.currentTimeMillis();
            try
            {
                core.writeConfig( "update", info );
            }
            catch( IOException e )
            {
            }
            ( (Stage)getScene().getWindow() ).close();
        } );
        update.setOnAction( (event) ->
        {
            ( (Stage)getScene().getWindow() ).close();
            ModuleContext context = ServiceAccess.get( ModuleContext.class );
            // The download page is opened when the status has no image URI or there is no loader;
            // otherwise the image is installed in place.
            if(status.getImageURI() == null || context.getLoader() == null)
            {
                context.getApplication().getHostServices().showDocument( status.getDownloadURL() );
            }
            else
            {
                UpdateProgress.show( status, settings, release, "Updating to a new version of DGT LiveChess" );
            }
        } );
    }

    public static void prompt(LiveChessSettings settings, LiveChessRelease release, UpdateStatus status)
    {
        LiveChessCore core = ServiceAccess.get( LiveChessCore.class );
        UpdateInfo info = null;
        try
        {
            // A read failure or a missing config leaves info null, which means the window is
            // shown.
            info = core.readConfig( "update", UpdateInfo.class );
        }
        catch( IOException e )
        {
        }
        if(info != null)
        {
            long now = System.currentTimeMillis();
            // The interval is in hours. Example: an interval of 24 adds 86,400,000 ms to
            // info.last, and the window stays hidden until that time has passed.
            long due = info.last + 60L * 60 * 1000 * status.interval;
            if(due > now)
            {
                return;
            }
        }
        // The window size comes from the update status.
        show( settings, release, status, status.width, status.height );
    }
}
