/*
 * Pressure units for BloodPressureReq; nothing here converts values.
 */
package com.ixrevo.services.model;

public enum BloodPressureUnits {
    MMHG, KPA
}
