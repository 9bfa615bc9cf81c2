/*
 * Table cell that shows only a ThreeStateCheckBox. The box's value is bound both ways to the cell
 * item, and its editable flag follows the cell's. The box is hidden for empty rows.
 */
package com.caldetor.ui.javafx.controls;

import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;

public class ThreeStateCheckBoxTableCell<S> extends TableCell<S,Boolean>
{
    private ThreeStateCheckBox ui;

    public ThreeStateCheckBoxTableCell(boolean threeState) 
    {
        super();
        setAlignment(Pos.BASELINE_CENTER);
        ui = new ThreeStateCheckBox(threeState);

        getStyleClass().add("check-box-table-cell");
        setGraphic(ui);
        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        
        ui.valueProperty().bindBidirectional(itemProperty());
        ui.editableProperty().bind(editableProperty());
        // A click commits to the row where the column is editable; the box then shows the row's value.
        ui.setOnAction(event -> {
            Boolean value = ui.getValue();
            // commitEdit does nothing unless the cell is editing, so startEdit must come first.
            // When the cell or column is not editable, startEdit does not enter editing and
            // nothing is committed.
            startEdit();
            commitEdit(value);
            ui.setValue(getTableColumn().getCellData(getIndex()));
        });
    }

    @Override
    protected void updateItem(Boolean item, boolean empty) 
    {
        super.updateItem(item, empty);
        ui.setVisible(!empty);
    }
}
