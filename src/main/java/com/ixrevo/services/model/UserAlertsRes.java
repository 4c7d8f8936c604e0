/*
 * Read-only wrapper exposing a list of UserAlertRes alert entries.
 */
package com.ixrevo.services.model;

import java.util.List;

public class UserAlertsRes {
    private List<UserAlertRes> userAlerts;

    public List<UserAlertRes> getUserAlerts() { return userAlerts; }
}
