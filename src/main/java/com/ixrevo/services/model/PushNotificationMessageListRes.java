/*
 * Batch of push messages; pushes is null when the key is absent.
 */
package com.ixrevo.services.model;

import java.util.List;

public class PushNotificationMessageListRes {
    private List<PushNotificationMessageDTO> pushes;

    public List<PushNotificationMessageDTO> getPushes() { return pushes; }
}
