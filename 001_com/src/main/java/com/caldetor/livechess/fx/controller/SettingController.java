/*
 * Edits one Setting in a form: a grid row each for label, button, icon, prompt, tooltip and
 * preferred column count, one row holding the minimum, preferred and maximum column widths side by
 * side, and a save button. Saving writes the whole LiveChess configuration and then closes the
 * view.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.fx.LCUI;
import com.caldetor.livechess.fx.LiveChess;
import com.caldetor.livechess.fx.config.Setting;
import com.caldetor.ui.core.FXNodeUI;
import com.caldetor.ui.core.UIView;
import com.caldetor.ui.core.action.UIAction;
import com.caldetor.ui.javafx.controls.ButtonUI;
import com.caldetor.ui.javafx.layout.GridLayoutUI;
import com.caldetor.ui.javafx.layout.HorizontalLayoutUI;
import com.caldetor.ui.javafx.layout.VerticalLayoutUI;

import javax.xml.bind.JAXBException;

public class SettingController extends VerticalLayoutUI implements FXNodeUI
{
  private UIAction save;
  
  public SettingController(Setting setting)
  {
    // actions
    save = UIAction.call(this, "save", this::save);
    
    // grid
    GridLayoutUI grid = new GridLayoutUI();
    LCUI.row(grid, setting.label(), String.class);
    LCUI.row(grid, setting.button(), String.class);
    LCUI.row(grid, setting.icon(), String.class);
    LCUI.row(grid, setting.prompt(), String.class);
    LCUI.row(grid, setting.tooltip(), String.class);
    LCUI.row(grid, setting.prefColumnCount(), int.class);
    
    // columnwidth input
    HorizontalLayoutUI columnWidthInput = new HorizontalLayoutUI();
    columnWidthInput.add(LCUI.input(setting.columnMinWidth())).grow();
    columnWidthInput.add(LCUI.input(setting.columnPrefWidth())).grow();
    columnWidthInput.add(LCUI.input(setting.columnMaxWidth())).grow();
    
    // add columnwidth row
    GridLayoutUI.UIRow columnWidthRow = grid.row();
    columnWidthRow.add(LCUI.label(setting, "columnWidth"));
    columnWidthRow.add(columnWidthInput);
    
    // admin panel
    HorizontalLayoutUI admin = new HorizontalLayoutUI();
    admin.add(LCUI.spacer()).grow();
    // The save button is marked as the default button of the panel.
    admin.add(new ButtonUI(save).setDefault(true));

    // component
    add(grid);
    add(admin);
  }

  private void save(UIView view)
  {
    try
    {
      // The view closes only after the save succeeds; on a JAXBException the stack trace is
      // printed and the view stays open, so the user can retry.
      ServiceAccess.get(LiveChess.class).saveConfig();
      view.close();
    }
    catch (JAXBException e1)
    {
      e1.printStackTrace();
    }
  }
}
