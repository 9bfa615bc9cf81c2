/*
 * Combines a read-only text field and a select button in a horizontal row to pick a directory as a
 * File value. The file property drives the display: its listener writes the path string into the
 * text field. The button opens a DirectoryChooserDialog that starts at the current file. The
 * editable flag does not change the text field; it only enables the select button.
 */
package com.caldetor.ui.javafx.controls;

import com.caldetor.ui.core.ControlUI;
import com.caldetor.ui.core.UIView;
import com.caldetor.ui.core.action.UIAction;
import com.caldetor.ui.core.layout.Layout;
import com.caldetor.ui.javafx.layout.HorizontalLayoutUI;

import java.io.File;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.layout.HBox;

public class FileInputUI extends HorizontalLayoutUI implements ControlUI<File> 
{
    private ObjectProperty<File> file;

    private UIAction              select;
    private TextFieldUI<String>   text;
    private SimpleBooleanProperty editable;

    public FileInputUI()
    {
        file   =new SimpleObjectProperty<>();
        select =UIAction.call(this,"select",this::select);
        text   =TextFieldUI.entryField(this,"name");
        editable=new SimpleBooleanProperty();

        text.editableProperty().set(false);
        // The button stays disabled while editable is false, which is its initial value.
        select.disableProperty().bind(editable.not());
        file.addListener((o,ov,nv)->text.property().setValue(
                nv==null?null:nv.toString()
                ));
    }
    
    @Override
    public BooleanProperty editableProperty()
    {
        return editable;
    }
    
    @Override
    public ObjectProperty<File> property() 
    {
        return file;
    }

    private void select(UIView view)
    {
        File retv=new DirectoryChooserDialog(view,file.get()).get();
        // A cancelled dialog returns null, which leaves the current file unchanged.
        if (retv!=null) file.set(retv);
    }

    @Override
    public HBox ui(Layout layout) 
    {
        add(text);
        add(new ButtonUI(select));
        return super.ui(layout);
    }

    @Override
    public void requestFocus()
    {
        text.requestFocus();
    }
}
