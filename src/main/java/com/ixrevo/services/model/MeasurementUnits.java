/*
 * Units for measurements: MG_DL, MMOL_L, BPM and PERCENT.
 */
package com.ixrevo.services.model;

public enum MeasurementUnits {
    MG_DL, MMOL_L, BPM, PERCENT
}
