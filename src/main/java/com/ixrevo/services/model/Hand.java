/*
 * Wrist side; fromValue("LEFT") gives LEFT, while lowercase "left" gives null.
 */
package com.ixrevo.services.model;

public enum Hand {
    LEFT, RIGHT;

    public String getValue() { return name(); }

    public static Hand fromValue(String value) { return Enums.byValue(values(), value); }
}
