/*
 * Three upgrade states, declared in order: FORCE, OPTIONAL, NOT_NEEDED.
 */
package com.ixrevo.services.model;

public enum UpgradeMode {
    FORCE, OPTIONAL, NOT_NEEDED
}
