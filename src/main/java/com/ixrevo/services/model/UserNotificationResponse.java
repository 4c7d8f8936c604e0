/*
 * Same three constants as UserSessionStatus, yet a distinct enum type.
 */
package com.ixrevo.services.model;

public enum UserNotificationResponse {
    APPROVED, DISMISSED, REJECTED
}
