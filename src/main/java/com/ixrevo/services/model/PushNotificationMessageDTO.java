/*
 * Data of one push message, read through getters only. notificationType arrives as an enum, while
 * the other fields stay plain values.
 */
package com.ixrevo.services.model;

import java.util.Date;

/** The field names are the keys of a push message's data. */
public class PushNotificationMessageDTO {
    /**
     * Kept as text, not as an AdminNotificationType constant.
     */
    private String adminNotification;
    private PushNotificationType notificationType;
    private String message;
    /**
     * Raw string that nothing here parses; callers decode it into whatever metadata type they
     * need.
     */
    private String metadata;
    private String eventName;
    private Long notificationId;
    private Date alertTimeUtc;
    private Long alertDefinitionId;
    private Long alertDeliveryResultId;
    private String warningMessage;

    public String getAdminNotification() { return adminNotification; }

    public PushNotificationType getNotificationType() { return notificationType; }

    public String getMessage() { return message; }

    public String getMetadata() { return metadata; }

    public String getEventName() { return eventName; }

    public Long getNotificationId() { return notificationId; }

    public Date getAlertTimeUtc() { return alertTimeUtc; }

    public Long getAlertDefinitionId() { return alertDefinitionId; }

    public Long getAlertDeliveryResultId() { return alertDeliveryResultId; }

    public String getWarningMessage() { return warningMessage; }
}
