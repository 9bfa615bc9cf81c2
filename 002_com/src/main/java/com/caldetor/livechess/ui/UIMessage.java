/*
 * Implemented by root windows that show an icon and text; UICommon.message forwards to it.
 */
package com.caldetor.livechess.ui;

import javax.swing.Icon;

public interface UIMessage
  {
  void setMesssage(Icon icon, String text);
  }
