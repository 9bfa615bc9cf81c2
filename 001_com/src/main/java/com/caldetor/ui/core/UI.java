/*
 * A marker type shared by all the UI descriptions.
 */
package com.caldetor.ui.core;

public interface UI {
}
