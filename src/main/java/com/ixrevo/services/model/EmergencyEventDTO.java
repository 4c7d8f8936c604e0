/*
 * One emergency event with its id, status and start time. Any field is null if the response omits
 * it.
 */
package com.ixrevo.services.model;

import java.util.Date;

public class EmergencyEventDTO {
    private Long eventId;
    private EmergencyEventStatus status;
    private Date startedAt;

    public Long getEventId() { return eventId; }

    public EmergencyEventStatus getStatus() { return status; }

    public Date getStartedAt() { return startedAt; }
}
