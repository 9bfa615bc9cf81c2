/*
 * Starts the JavaFX toolkit on a daemon thread and hands out its primary stage. get blocks on a
 * one-shot latch until start has stored the instance. Implicit exit is off, so closing every
 * window leaves the toolkit running until Platform.exit is called.
 */
package com.caldetor.livechess.loader;

import java.util.concurrent.CountDownLatch;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Stage;

public class DefaultApplication extends Application
{
    private static CountDownLatch latch = new CountDownLatch(1);

    private static DefaultApplication application;

    private Stage stage;

    @Override
    public void start(Stage stage) throws Exception
    {
        Platform.setImplicitExit(false);

        application = this;
        this.stage = stage;
        latch.countDown();
    }

    public Stage getStage()
    {
        return stage;
    }

    public static DefaultApplication get() throws InterruptedException
    {
        synchronized (latch)
        {
            if (application != null) return application;

            // launch blocks until the toolkit exits, so it needs a thread of its own.
            Thread t = new Thread(() -> launch(), "LiveChess Application launcher"); //$NON-NLS-1$
            t.setDaemon(true);
            t.start();
        }

        latch.await();
        return application;
    }
}
