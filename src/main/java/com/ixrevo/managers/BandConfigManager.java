/*
 * Both band checks return true for every input, so no band is ever rejected.
 */
package com.ixrevo.managers;

public class BandConfigManager {

    public static boolean checkIfBandAllowed(String bandItem, String deviceMac) {
        return true;
    }

    public static boolean checkIfBandAllowed(String deviceMac) {
        return true;
    }
}
