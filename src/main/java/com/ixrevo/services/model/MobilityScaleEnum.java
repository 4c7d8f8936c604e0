/*
 * Mobility scale values; WHEELCHAIR is the only one declared.
 */
package com.ixrevo.services.model;

public enum MobilityScaleEnum {
    WHEELCHAIR
}
