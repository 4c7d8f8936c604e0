/*
 * Request carrying one fcmToken string, read and written through accessors.
 */
package com.ixrevo.services.model;

public class UpdateSafeEntityReq {
    private String fcmToken;

    public String getFcmToken() { return fcmToken; }

    public void setFcmToken(String fcmToken) { this.fcmToken = fcmToken; }
}
