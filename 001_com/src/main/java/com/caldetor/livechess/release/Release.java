/*
 * Read-only view of a release's version strings, build number and snapshot state.
 */
package com.caldetor.livechess.release;

public interface Release
{

    boolean isSnapshot();

    String getVersion();

    String getFullVersion();

    long getBuild();

}
