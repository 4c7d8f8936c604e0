/*
 * Units a statistics value can carry, from weights to counts.
 */
package com.ixrevo.services.model;

public enum AppStatisticsTypeUnits {
    KG, LBS, MMHG, KPA, BPM, STEPS, HOURS, CUPS, PERCENT, CIGARETTES, CELSIUS, FAHRENHEIT, MG_DL, MMOL_L, TIMES
}
