/*
 * Carrier of a session id, a notification id and a status. It has setters but no getters, so
 * nothing in this class reads the values back.
 */
package com.ixrevo.services.model;

public class UpdateSessionDTO {
    private Long sessionId;
    private Long notificationId;
    private UserSessionStatus userSessionStatus;

    public void setSessionId(Long sessionId) { this.sessionId = sessionId; }

    public void setNotificationId(Long notificationId) { this.notificationId = notificationId; }

    public void setUserSessionStatus(UserSessionStatus userSessionStatus) { this.userSessionStatus = userSessionStatus; }
}
