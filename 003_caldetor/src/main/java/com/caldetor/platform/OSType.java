/*
 * Maps the lowercased os.name system property to a coarse platform type, once at class load.
 */
package com.caldetor.platform;

import java.util.Locale;

public enum OSType {

    Windows, MacOs, Linux, Other;

    public static final String OS = System.getProperty("os.name")
            .toLowerCase(Locale.ROOT);

    public static final String ARCH = System.getProperty("os.arch")
            .toLowerCase(Locale.ROOT);

    public static final String VERSION = System.getProperty("os.version");

    /**
     * Must stay below OS: statics initialize in order, so OS would otherwise be null here.
     */
    public static final OSType TYPE = getInstance(OSType.OS);

    static OSType getInstance(String os) {
        // Example: "mac os x" gives MacOs, while "darwin" falls through to Other.
        if (os.startsWith("mac os ")) {
            return MacOs;
        } else if (os.startsWith("windows ")) {
            return Windows;
        } else if (os.startsWith("linux")) {
            return Linux;
        }
        return Other;
    }
}
