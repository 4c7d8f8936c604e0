/*
 * A session's id and type, either of which may be null when read.
 */
package com.ixrevo.services.model;

public class ShortSessionDTO {
    private Long sessionId;
    private SessionType sessionType;

    public Long getSessionId() { return sessionId; }

    public SessionType getSessionType() { return sessionType; }
}
