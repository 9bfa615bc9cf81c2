/*
 * A controller that supplies a Swing view and releases its resources in dispose.
 */
package com.caldetor.livechess.ui;

import javax.swing.JComponent;

public interface UIController
  {
  JComponent view();
  void dispose();
  }
