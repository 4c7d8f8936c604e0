/*
 * Holds a user's notification response as alert metadata. It has a setter and no getter, so it is
 * filled here and read only by serialization.
 */
package com.ixrevo.services.model;

public class AlertResponseMetadataDTO {
    private UserNotificationResponse userNotificationResponse;

    public void setUserNotificationResponse(UserNotificationResponse userNotificationResponse) { this.userNotificationResponse = userNotificationResponse; }
}
