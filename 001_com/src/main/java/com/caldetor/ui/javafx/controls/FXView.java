/*
 * Gives UI actions access to the scene and window of the node that triggered them; close casts
 * that window to a Stage and closes it.
 */
package com.caldetor.ui.javafx.controls;

import com.caldetor.ui.core.UIView;
import com.caldetor.ui.javafx.builder.FXScene;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class FXView implements UIView,FXScene
{
    private Node node;
    
    public FXView(Node node)
    {
        this.node=node;
    }

    @Override
    public void close() 
    {
        Stage stage = (Stage)getWindow();
        stage.close();
    }

    @Override
    public Scene getScene() 
    {
        return node.getScene();
    }
}
