/*
 * Loads the FXML view named after a controller subclass, with that controller instance injected,
 * then marks nodes whose ids match the help pattern. Subclasses read the root through getView.
 */
package com.caldetor.chess.javafx.edit;

import com.caldetor.chess.javafx.help.HelpNodeVisitor;

import java.io.IOException;
import java.net.URL;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

public class FXMLController {

    private static final Object TOP = null;
    private Parent view;

    protected FXMLController() {
        // getClass() is the runtime subclass, and loading happens before that subclass's own field
        // initializers run.
        init(getClass());
    }

    private void init(Class<?> cls) {
        String name = cls.getName();

        if (name.endsWith("Controller")) {
            // Example: a.b.GameController becomes a.b.GameView, giving the resource path
            // /a/b/GameView.fxml.
            name = name.substring(0, name.length() - 10) + "View";
        }

        String path = "/" + name.replace('.', '/') + ".fxml";
        loadPath(path);
        new HelpNodeVisitor().traverse(view);
    }

    private void loadPath(String path) {
        final URL url = getClass().getResource(path);
        FXMLLoader loader = new FXMLLoader(url);
        loader.setController(this);

        try {
            view = loader.<Parent>load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        view.getProperties().put(TOP, false);

    }

    public final Parent getView() {
        return view;
    }

}
