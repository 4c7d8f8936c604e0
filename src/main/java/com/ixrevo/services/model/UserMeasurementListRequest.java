/*
 * Read-only wrapper holding a batch of UserMeasurement entries as a list.
 */
package com.ixrevo.services.model;

import java.util.List;

public class UserMeasurementListRequest {
    private List<UserMeasurement> measurements;

    public List<UserMeasurement> getMeasurements() { return measurements; }
}
