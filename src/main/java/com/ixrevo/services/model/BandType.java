/*
 * Band kinds BT and WIFI, used in band info requests and responses.
 */
package com.ixrevo.services.model;

public enum BandType {
    BT, WIFI
}
