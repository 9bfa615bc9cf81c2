/*
 * Progress dialog that downloads and installs an update image in the background and then offers a
 * restart. show builds an information Alert on the JavaFX thread; its close request is consumed,
 * and its OK button is relabelled Restart and starts disabled. A daemon thread installs through
 * the context's ModuleLoader and posts each UI change back to the JavaFX thread. Success fills the
 * bar and enables Restart, which restarts the context; a rejection or an exception shows a message
 * and closes the alert.
 */
package com.caldetor.livechess.ui;

import com.caldetor.chess.javafx.ui.UICommon;
import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.LiveChessRelease;
import com.caldetor.livechess.api.LiveChessSettings;
import com.caldetor.livechess.update.v1.UpdateProfile;
import com.caldetor.platform.ModuleContext;
import com.caldetor.platform.ModuleLoader;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.VBox;

public class UpdateProgress
    extends
    VBox
{
    public static void show(UpdateProfile profile, LiveChessSettings settings, LiveChessRelease release, String title)
    {
        Platform.runLater( () ->
        {
            Alert alert = new Alert( Alert.AlertType.INFORMATION );
            DialogPane pane = alert.getDialogPane();
            Scene scene = pane.getScene();
            scene.getStylesheets().addAll( "fonts.css", "livechess.css", "ui-stylesheet.css" );
            // Consuming the close request keeps the user from dismissing the dialog while it
            // installs; alert.close in code still works.
            scene.getWindow().setOnCloseRequest( (e) -> e.consume() );
            alert.setTitle( "DGT LiveChess Update progress" );
            alert.setHeaderText( title );
            Button ok = (Button)alert.getDialogPane().lookupButton( ButtonType.OK );
            ProgressBar bar = new ProgressBar();
            bar.setMaxWidth( Double.MAX_VALUE );
            bar.setMinWidth( 350 );
            pane.setContent( bar );
            // Stays disabled until the install succeeds, and is not the default button, so Enter
            // does not trigger a restart.
            ok.setDefaultButton( false );
            ok.setDisable( true );
            ok.setText( "Restart" );
            // install blocks, so it runs off the JavaFX thread, and every change to the bar or the
            // alert goes through Platform.runLater.
            Thread t = new Thread( () ->
            {
                ModuleLoader loader = ServiceAccess.get( ModuleContext.class ).getLoader();
                try
                {
                    LiveChessImageSource source = new LiveChessImageSource( profile, settings );
                    // Example: a count of 300 with a size of 1200 sets progress to 0.25. A
                    // negative size skips the update and leaves the bar indeterminate, as a new
                    // ProgressBar starts.
                    boolean installed = loader.install( source, (count) ->
                    { Platform.runLater( () -> {
                        if(source.size() >= 0)
                        {
                            bar.setProgress( (double)count / source.size() );
                        }
                    } ); } );
                    // A false result means the loader did not install the image, which is reported
                    // as an incompatible update.
                    if(installed)
                    {
                        Platform.runLater( () ->
                        {
                            bar.setProgress( 1 );
                            ok.setDisable( false );
                        } );
                    }
                    else
                    {
                        Platform.runLater( () ->
                        {
                            UICommon.info( alert.getDialogPane().getScene(), "Update rejected", "This update is not compatible and can not be installed" );
                            alert.close();
                        } );
                    }
                }
                catch( Exception e )
                {
                    // Any failure, including a failed download, is shown with the exception
                    // attached, and the dialog closes.
                    Platform.runLater( () ->
                    {
                        UICommon.error( alert.getDialogPane().getScene(), "Error downloading update", "Can not download the update", e );
                        alert.close();
                    } );
                }
            } );
            ok.setOnAction( (event) ->
            {
                ServiceAccess.get( ModuleContext.class ).restart();
            } );
            t.setName( "Update Thread" );
            // As a daemon, this thread does not keep the JVM alive on exit.
            t.setDaemon( true );
            t.start();
            // showAndWait enters a nested event loop, so the runLater calls posted by the worker
            // still run while the dialog is open.
            alert.showAndWait();
        } );
    }
}
