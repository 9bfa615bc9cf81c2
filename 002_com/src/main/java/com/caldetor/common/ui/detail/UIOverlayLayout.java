package com.caldetor.common.ui.detail;

import org.jdesktop.swingx.StackLayout;

/**
 * Lays every child over the whole panel; UIDetailPanel shows one of them at a time.
 */
public class UIOverlayLayout extends StackLayout
{
	private static final long serialVersionUID = 1L;
}
