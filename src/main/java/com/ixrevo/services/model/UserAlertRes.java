/*
 * Read-only alert entry holding a UTC time and its message text, with getters only.
 */
package com.ixrevo.services.model;

import java.util.Date;

public class UserAlertRes {
    private Date alertTimeUtc;
    private String message;

    public Date getAlertTimeUtc() { return alertTimeUtc; }

    public String getMessage() { return message; }
}
