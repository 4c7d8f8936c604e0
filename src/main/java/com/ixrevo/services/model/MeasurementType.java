/*
 * Measurement kinds, chosen in MeasurementTypeReq and sent by name.
 */
package com.ixrevo.services.model;

public enum MeasurementType {
    WEIGHT, BLOOD_PRESSURE, SPO2, GLUCOMETER, HEARTRATE
}
