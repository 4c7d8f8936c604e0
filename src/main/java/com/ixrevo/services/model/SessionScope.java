/*
 * Session scope, INTERNAL or EXTERNAL, as set on SessionDTO.
 */
package com.ixrevo.services.model;

public enum SessionScope {
    INTERNAL, EXTERNAL
}
