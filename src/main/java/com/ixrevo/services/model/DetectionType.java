/*
 * How a session was flagged, ALGO or MANUAL_FROM_APP; it is set on SessionDTO.
 */
package com.ixrevo.services.model;

public enum DetectionType {
    ALGO, MANUAL_FROM_APP
}
