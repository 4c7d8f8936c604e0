/*
 * Write-only log event holding a message, time and tag. Callers set the fields and serialization
 * reads them.
 */
package com.ixrevo.services.model;

import java.util.Date;

public class EventDTO {
    private String message;
    private Date time;
    private String tag;

    public void setMessage(String message) { this.message = message; }

    public void setTime(Date time) { this.time = time; }

    public void setTag(String tag) { this.tag = tag; }
}
