/*
 * Callback that receives the user object of the selected navigation tree node.
 */
package com.caldetor.livechess.core.ui.navigation;

public interface NavigationListener{
	void onSelect(Object o);
}
