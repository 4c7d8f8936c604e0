package com.ixrevo.data;

import com.ixrevo.services.model.PushNotificationType;
import com.ixrevo.services.model.ShortSessionDTO;

import java.util.Date;

/** A push sent to the user, as the alerts screen shows it. */
public class PushNotification {

    private final String adminNotification;
    private final String message;
    private final String metadata;
    private final ShortSessionDTO shortSessionDTO;
    private final String eventName;
    private final Long notificationID;
    private final Date alertTimeUTC;
    private final Long alertDefinitionID;
    private final Long alertDeliveryResultID;
    private final PushNotificationType notificationType;
    private final String warningMessage;

    public PushNotification(String adminNotification, String message, String metadata, ShortSessionDTO shortSessionDTO,
                            String eventName, Long notificationID, Date alertTimeUTC, Long alertDefinitionID,
                            Long alertDeliveryResultID, PushNotificationType notificationType, String warningMessage) {
        this.adminNotification = adminNotification;
        this.message = message;
        this.metadata = metadata;
        this.shortSessionDTO = shortSessionDTO;
        this.eventName = eventName;
        this.notificationID = notificationID;
        this.alertTimeUTC = alertTimeUTC;
        this.alertDefinitionID = alertDefinitionID;
        this.alertDeliveryResultID = alertDeliveryResultID;
        this.notificationType = notificationType;
        this.warningMessage = warningMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getMetadata() {
        return metadata;
    }

    public ShortSessionDTO getShortSessionDTO() {
        return shortSessionDTO;
    }

    public Long getNotificationID() {
        return notificationID;
    }

    public Date getAlertTimeUTC() {
        return alertTimeUTC;
    }

    public Long getAlertDeliveryResultID() {
        return alertDeliveryResultID;
    }

    public PushNotificationType getNotificationType() {
        return notificationType;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    @Override
    public String toString() {
        return "PushNotification{type=" + notificationType + ", id=" + notificationID + ", event=" + eventName
                + ", admin=" + adminNotification + ", definition=" + alertDefinitionID + ", time=" + alertTimeUTC
                + ", message=" + message + ", metadata=" + metadata + "}";
    }
}
