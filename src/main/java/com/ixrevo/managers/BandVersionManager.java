package com.ixrevo.managers;

/**
 * Matches the band's firmware against the versions of a threshold table.
 */
public class BandVersionManager {

    /**
     * True when the firmware is the table version itself or a build of it: "2.3" matches "2.3" and
     * "2.3.1", not "2.30".
     */
    public static boolean isCurrentVersion(String appVersionCode, String version) {
        return appVersionCode != null && (appVersionCode.equals(version) || appVersionCode.startsWith(version + "."));
    }
}
