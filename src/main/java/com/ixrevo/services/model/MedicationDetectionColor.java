/*
 * Four colors tied to medication detection, each sent by name.
 */
package com.ixrevo.services.model;

public enum MedicationDetectionColor {
    GREEN, GREY, RED, YELLOW
}
