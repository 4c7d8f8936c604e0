/*
 * Glucose units; fromValue gives null for any unknown or null text.
 */
package com.ixrevo.services.model;

public enum GlucometerUnits {
    MG_DL, MMOL_L;

    public String getValue() { return name(); }

    public static GlucometerUnits fromValue(String value) { return Enums.byValue(values(), value); }
}
