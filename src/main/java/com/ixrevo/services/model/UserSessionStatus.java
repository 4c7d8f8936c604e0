/*
 * Session status values; same names as UserNotificationResponse, but not interchangeable.
 */
package com.ixrevo.services.model;

public enum UserSessionStatus {
    APPROVED, DISMISSED, REJECTED
}
