/*
 * Callback through which a change tracker hands each generated change to its consumers.
 */
package com.caldetor.livechess.network;

public interface DataChangeListener {
    public void onDataChange(DataChange data);
}
