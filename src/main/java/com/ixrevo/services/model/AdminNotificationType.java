/*
 * Admin notification kinds; with Gson, each constant travels as its name.
 */
package com.ixrevo.services.model;

public enum AdminNotificationType {
    SEND_LOCATION, BLUETOOTH_ON_OFF, BLE_RESTART, RESTART_BAND, GET_BAND_LOG, CLEAN_CLIENT_REQUESTS
}
