/*
 * Panel that shows a given component in the centre and, along the bottom, a status bar built from
 * a status model and item components. setMessage passes messages on to that bar.
 */
package com.caldetor.livechess.ui.components;

import com.caldetor.common.ui.status.StatusModel;
import com.caldetor.common.ui.status.StatusPanel;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class UIStatusComponent extends JPanel
{
  private static final long serialVersionUID = 1L;
  private StatusPanel       status;
  
  public UIStatusComponent(StatusModel model, JComponent panel, JComponent[] items)
  {
    BorderLayout layout = new BorderLayout();
    setLayout(layout);
    // Zero gaps, so the status bar sits directly below the content.
    layout.setVgap(0);
    layout.setHgap(0);
    add(panel, BorderLayout.CENTER);
    add(status = new StatusPanel(model,items),BorderLayout.SOUTH);
  }

  public void setMessage(Icon icon, String message)
  {
    status.setMessage(icon,message);
  }
}
