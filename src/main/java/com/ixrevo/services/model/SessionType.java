/*
 * Session kinds; getValue returns the name, e.g. SIP gives "SIP".
 */
package com.ixrevo.services.model;

public enum SessionType {
    SMOKE, DRINK, MEDICATION, FALL, PROBABLY_FALL, EMERGENCY, MANUAL, SIP, WANDERING, OTHER;

    public String getValue() { return name(); }
}
