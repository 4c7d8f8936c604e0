/*
 * Phone operating systems; ANDROID is the only constant declared.
 */
package com.ixrevo.services.model;

public enum OperationSystem {
    ANDROID
}
