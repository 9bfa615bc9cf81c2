/*
 * get shows a directory chooser over the view's window, starting in the given folder when that
 * folder is not null, and returns the chosen folder or null on cancel. The view must be an FXView
 * for the cast to succeed.
 */
package com.caldetor.ui.javafx.controls;

import com.caldetor.ui.core.UIView;

import java.io.File;

import javafx.stage.DirectoryChooser;

public class DirectoryChooserDialog
{
    private UIView view;
    private File   file;

    public DirectoryChooserDialog(UIView view,File file) 
    {
        this.view=view;
        this.file=file;
    }

    public File get()
    {
        DirectoryChooser chooser = new DirectoryChooser();
        chooser.setTitle("Select folder");
        if (file!=null) chooser.setInitialDirectory(file);
        FXView fx = (FXView)view;
        return chooser.showDialog(fx.getWindow());
    }
}
