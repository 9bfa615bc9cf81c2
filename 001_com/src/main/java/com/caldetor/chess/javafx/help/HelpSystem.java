/*
 * Shows help pages in a single lazily created web-view window shared by the whole application.
 * setup must run first: until base is set, screen does nothing. Each loaded page receives the api
 * object as window.app.
 */
package com.caldetor.chess.javafx.help;

import javafx.concurrent.Worker;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import netscape.javascript.JSObject;

public class HelpSystem {

    private static Stage stage;
    private static WebView view;

    private static String base;
    private static Object api;

    public static void setup(String base, Object api) {
        HelpSystem.base = base;
        HelpSystem.api = api;
    }

    private static void show(String url) {
        // Built on the first call and reused; later calls only show, focus and load a new URL.
        if (stage == null) {

            view = new WebView();

            WebEngine engine = view.getEngine();
            engine.setJavaScriptEnabled(true);
            // Each loaded page gets a new window, so the member is set once the page has loaded.
            engine.getLoadWorker().stateProperty().addListener((o, old, state) -> {
                if (state == Worker.State.SUCCEEDED) {
                    ((JSObject) engine.executeScript("window")).setMember("app", api);
                }
            });

            Scene scene = new Scene(view, 800, 600);

            stage = new Stage();
            stage.setTitle("LiveChess online help");
            stage.setScene(scene);
        }

        stage.show();
        stage.requestFocus();

        WebEngine engine = view.getEngine();
        engine.load(url);
    }

    public static void screen(String name, String item) {
        if (base == null) {
            return;
        }

        // Example: base B, name game, item clock gives B/help/screen/game/#id_screen_game_clock,
        // whose fragment matches the node id screen_game_clock.
        String url = base + "/help/screen/" + name + "/#id_screen_" + name + '_' + item;
        show(url);
    }

}
