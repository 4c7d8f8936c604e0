/*
 * Holds error codes for failed in-app update starts, and the two update modes.
 */
package com.ixrevo.updateapp;

public class Constants {

    public static final int UPDATE_ERROR_START_APP_UPDATE_FLEXIBLE = 100;
    public static final int UPDATE_ERROR_START_APP_UPDATE_IMMEDIATE = 101;

    public enum UpdateMode {
        FLEXIBLE, IMMEDIATE
    }
}
