/*
 * Emergency kinds EMERGENCY, FALL, OTHER and WANDERING, each sent by name.
 */
package com.ixrevo.services.model;

public enum EmergencyType {
    EMERGENCY, FALL, OTHER, WANDERING
}
