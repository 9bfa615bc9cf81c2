/*
 * Builds a placeholder view once in the constructor: an empty area that takes all the height above
 * a row with a spacer and an empty manage menu button; ui returns that same node on every call.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.livechess.fx.LCUI;
import com.caldetor.livechess.fx.LiveChessLayout;
import com.caldetor.ui.javafx.layout.HorizontalLayoutUI;
import com.caldetor.ui.javafx.layout.VerticalLayoutUI;
import com.caldetor.ui.javafx.menu.MenuButtonUI;

import javafx.geometry.Pos;
import javafx.scene.Node;

public class ToDoController
{
  // attributes
  private Node ui;
  
  // constructor
  public ToDoController()
  {
    // layout
    LiveChessLayout layout = new LiveChessLayout(this);

    // menu
    MenuButtonUI menu = new MenuButtonUI("manage");
    // The menu button is kept out of keyboard focus traversal.
    menu.ui(layout).setFocusTraversable(false);
    
    // admin
    HorizontalLayoutUI adminGroup = new HorizontalLayoutUI().align(Pos.BASELINE_LEFT);
    adminGroup.add(LCUI.spacer()).grow();
    adminGroup.add(menu);

    VerticalLayoutUI view = new VerticalLayoutUI();
    // This empty layout grows to fill the space, which pushes the admin row to the bottom.
    view.add(new VerticalLayoutUI()).grow();
    view.add(adminGroup);
    ui = view.ui(layout);
  }
  
  // ui
  public Node ui()
  {
    return ui;
  }
}
