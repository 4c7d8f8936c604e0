/*
 * Enum whose single constant, DAY, is the only time unit offered.
 */
package com.ixrevo.services.model;

public enum TimeUnit {
    DAY
}
