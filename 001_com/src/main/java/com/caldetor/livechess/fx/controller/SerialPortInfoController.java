/*
 * Shows serial ports in a table with a selection column and a manage menu whose four actions work
 * on the selected ports through the APIService. The extractor owns the port list:
 * getSerialPortInfoList exposes its items property for callers to fill, the table shows the
 * extractor's sorted list, and the SelectionManager is built on the same items property. A
 * listener on the selection recomputes three flags that enable or disable the actions. Each action
 * passes the service call's result to FXAPI.execute with the view it runs from, then clears the
 * selection.
 */
package com.caldetor.livechess.fx.controller;

import com.caldetor.chess.util.service.ServiceAccess;
import com.caldetor.livechess.api.model.SerialPortInfo;
import com.caldetor.livechess.api.services.APIService;
import com.caldetor.livechess.fx.FXAPI;
import com.caldetor.livechess.fx.LCUI;
import com.caldetor.livechess.fx.formatter.SerialPortInfoFormatter;
import com.caldetor.ui.core.UIView;
import com.caldetor.ui.core.action.UIAction;
import com.caldetor.ui.javafx.layout.HorizontalLayoutUI;
import com.caldetor.ui.javafx.layout.VerticalLayoutUI;
import com.caldetor.ui.javafx.menu.MenuButtonUI;
import com.caldetor.ui.javafx.menu.MenuUI;
import com.caldetor.ui.javafx.table.TableUI;
import com.caldetor.ui.util.format.ObjectFormatterListExtractor;
import com.caldetor.ui.util.selection.SelectionManager;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Pos;

public class SerialPortInfoController extends VerticalLayoutUI
{
  /**
   * Main user interface :
   * 
   *   -----------------------------------------------------------
   *   |                                                         |
   *   |  TABLE : set of columns                                 |
   *   |                                                         |
   *   |                                                         |
   *   | --------------------------------------------- --------- |
   *   |                                               | menu  | |
   *   -----------------------------------------------------------
   * 
   **/
  
  // extractor and filtered list
  private ObjectFormatterListExtractor<SerialPortInfo> extractor;
  
  // set of selected items
  private SelectionManager<SerialPortInfo> selectedItems;
  
  // state
  private BooleanProperty hasActive;
  /**
   * True when at least one selected port is present but not active; it gates the enable action.
   */
  private BooleanProperty hasInactive;
  /**
   * True when at least one selected port is not present; it gates the remove action.
   */
  private BooleanProperty hasRemovable;
  
  // actions
  private UIAction enablePort;
  private UIAction disablePort;
  private UIAction removePort;
  private UIAction inventory;

  // enable
  private void enablePort(UIView view)
  {
    // enable selected ports
    FXAPI.execute(view, ServiceAccess.get(APIService.class).enablePorts(selectedItems.getItems(), true));
    
    // clear the selection
    selectedItems.getItems().clear();
  }

  // disable
  private void disablePort(UIView view)
  {
    // disable selected ports
    FXAPI.execute(view, ServiceAccess.get(APIService.class).enablePorts(selectedItems.getItems(), false));
    
    // clear the selection
    selectedItems.getItems().clear();
  }
  
  // remove
  private void removePort(UIView view)
  {
    // remove selected ports
    FXAPI.execute(view, ServiceAccess.get(APIService.class).removePorts(selectedItems.getItems()));
    
    // clear the selection
    selectedItems.getItems().clear();
  }
  
  // inventory
  private void inventory(UIView view)
  {
    // perform inventory of selected ports
    FXAPI.execute(view, ServiceAccess.get(APIService.class).inventory(selectedItems.getItems()));
    
    // clear the selection
    selectedItems.getItems().clear();
  }

  // constructor
  public SerialPortInfoController()
  {
    // extractor
    extractor = new ObjectFormatterListExtractor<SerialPortInfo>(SerialPortInfoFormatter.DEFAULT);
    
    // selections
    selectedItems = new SelectionManager<SerialPortInfo>(extractor.itemsProperty());
    
    // actions
    enablePort  = UIAction.call(this, "enablePort", this::enablePort);
    // Each action is registered under its name and calls the matching private method above with
    // the view it is run from.
    disablePort = UIAction.call(this, "disablePort", this::disablePort);
    removePort  = UIAction.call(this, "removePort", this::removePort);
    inventory   = UIAction.call(this, "inventory", this::inventory);

    // component : table of ports
    TableUI<SerialPortInfo> portTable = new TableUI<>();
    // The table shows the extractor's sorted list, while the selection column works on the
    // unsorted items property the selection manager was built on.
    portTable.items().set(extractor.sortedList());
    portTable.add(
      LCUI.column(
        selectedItems
      ));
    portTable.add(
      LCUI.column(
        SerialPortInfo.DEVICE
      ));
    portTable.add(
      LCUI.column(
        SerialPortInfo.PRESENT
      ));
    portTable.add(
      LCUI.column(
        SerialPortInfo.ACTIVE
      ));
    portTable.add(
      LCUI.column(
        SerialPortInfo.STATUS
      ));
    // Name is the only column marked editable; the others only display port state.
    portTable.add(
      LCUI.column(
        SerialPortInfo.NAME
      )).editable();

    // the menu
    MenuButtonUI menu = new MenuButtonUI("manage");
    menu.add(new MenuUI(inventory));
    menu.add(new MenuUI(enablePort));
    menu.add(new MenuUI(disablePort));
    menu.add(new MenuUI(removePort));

    // admin
    HorizontalLayoutUI adminGroup = new HorizontalLayoutUI();
    // The spacer takes all spare width, so the manage menu sits at the right end of the row.
    adminGroup.align(Pos.BASELINE_LEFT);
    adminGroup.add(LCUI.spacer()).grow();
    adminGroup.add(menu);
    
    // livechess controller
    add(portTable).grow();
    // The table grows to fill the height, and the admin row keeps its natural height below it.
    add(adminGroup);
    
    // enable actions according to the state of the selected ports
    hasActive = new SimpleBooleanProperty();
    hasInactive = new SimpleBooleanProperty();
    hasRemovable = new SimpleBooleanProperty();
    // Inventory is gated by the same flag as disable, so it is offered only when an active port is
    // selected. Until the first selection change all three flags are false, so every action starts
    // disabled.
    disablePort.disableProperty().bind(hasActive.not());
    enablePort.disableProperty().bind(hasInactive.not());
    removePort.disableProperty().bind(hasRemovable.not());
    inventory.disableProperty().bind(hasActive.not());
    // Rescans the whole selection on each invalidation, so the flags always reflect the current
    // set; an empty selection leaves all three false and disables every action.
    selectedItems.itemsProperty().addListener((InvalidationListener) l -> {
      boolean active = false;
      boolean inactive = false;
      boolean remove = false;
      for (SerialPortInfo info: selectedItems.getItems())
      {
        // A present port counts as active or inactive; a port that is not present counts only as
        // removable, whatever its active state.
        if (info.isPresent())
        {
          if (info.isActive()) active = true;
          else inactive = true;
        }
        else
        {
          remove = true;
        }
      }
      // For a selection of one present active port and one absent port, hasActive and hasRemovable
      // become true, so disable, inventory and remove are enabled while enable stays off.
      hasActive.set(active);
      hasInactive.set(inactive);
      hasRemovable.set(remove);
    });
  }

  /**
   * Callers put the ports here; the table's sorted list and the selection both draw from this same
   * property.
   */
  public ListProperty<SerialPortInfo> getSerialPortInfoList()
  {
    return extractor.itemsProperty();
  }
}
