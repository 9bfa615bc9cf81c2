/*
 * Callback that receives a JFilter and its current text after the user edits it.
 */
package com.caldetor.livechess.ui.components;

public interface JFilterListener
{
  void filter(JFilter filter,String text);
}
