/*
 * Horizontal placement of a column's cells and header text.
 */
package com.caldetor.common.ui.binding.components.table;

public enum ColumnAlignment 
{
    LEFT,
    CENTER,
    RIGHT;
}
