/*
 * Describes one detected session: when it was detected and received, its type, scope and detection
 * method, band timestamp, location and a UUID. Fields are filled either through void setters or
 * through chaining methods that return this, and a few can be read back. toString renders the
 * session as JSON.
 */
package com.ixrevo.services.model;

import com.google.gson.Gson;

import java.util.Date;
import java.util.UUID;

public class SessionDTO {
    private String appVersion;
    private String configurationName;
    private String deviceType;
    /**
     * detectedAtUtc and receivedByPhoneAt are separate instants, and nothing here checks their
     * order.
     */
    private Date detectedAtUtc;
    private Date receivedByPhoneAt;
    private SessionType sessionType;
    private String timezone;
    private Long bandTimeStamp;
    private Long initiatorId;
    private SessionScope sessionScope;
    private DetectionType detectionType;
    /**
     * Raw metadata string, left unparsed here.
     */
    private String metadata;
    private LocationDTO location;
    /**
     * Not generated here: callers must set it, otherwise it stays null.
     */
    private UUID sessionUUID;

    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }

    /**
     * The chaining form and setConfigurationName both write configurationName.
     */
    public SessionDTO configurationName(String configurationName) {
        this.configurationName = configurationName;
        return this;
    }

    public void setConfigurationName(String configurationName) { this.configurationName = configurationName; }

    public SessionDTO deviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public Date getDetectedAtUtc() { return detectedAtUtc; }

    public void setDetectedAtUtc(Date detectedAtUtc) { this.detectedAtUtc = detectedAtUtc; }

    public void setReceivedByPhoneAt(Date receivedByPhoneAt) { this.receivedByPhoneAt = receivedByPhoneAt; }

    public SessionType getSessionType() { return sessionType; }

    public SessionDTO sessionType(SessionType sessionType) {
        this.sessionType = sessionType;
        return this;
    }

    public void setTimezone(String timezone) { this.timezone = timezone; }

    public void setBandTimeStamp(Long bandTimeStamp) { this.bandTimeStamp = bandTimeStamp; }

    public void setInitiatorId(Long initiatorId) { this.initiatorId = initiatorId; }

    public void setSessionScope(SessionScope sessionScope) { this.sessionScope = sessionScope; }

    public SessionDTO detectionType(DetectionType detectionType) {
        this.detectionType = detectionType;
        return this;
    }

    public void setMetadata(String metadata) { this.metadata = metadata; }

    public void setLocation(LocationDTO location) { this.location = location; }

    public UUID getSessionUUID() { return sessionUUID; }

    public void setSessionUUID(UUID sessionUUID) { this.sessionUUID = sessionUUID; }

    /**
     * Uses a new default Gson, so null fields are skipped and dates and the UUID use Gson's own
     * formats.
     */
    @Override
    public String toString() { return new Gson().toJson(this); }
}
