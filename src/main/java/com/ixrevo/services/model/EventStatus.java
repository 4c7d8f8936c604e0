/*
 * Event statuses; READ is the only constant declared here.
 */
package com.ixrevo.services.model;

public enum EventStatus {
    READ
}
