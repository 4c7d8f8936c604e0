/*
 * Entity types; USER is the only one, and getValue returns its name.
 */
package com.ixrevo.services.model;

public enum SafeEntityType {
    USER;

    public String getValue() { return name(); }
}
