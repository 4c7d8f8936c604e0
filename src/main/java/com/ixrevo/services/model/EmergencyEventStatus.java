/*
 * Emergency event statuses; ACTIVE is the only constant declared.
 */
package com.ixrevo.services.model;

public enum EmergencyEventStatus {
    ACTIVE
}
