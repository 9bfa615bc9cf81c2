/*
 * Marker: JComponentAdapter.Instance.focus requests focus only for adapters implementing it.
 */
package com.caldetor.common.ui.binding.adapters;

public interface Focusable {}
