/*
 * Wraps a list of measurements; with no setter, the list is null unless deserialized.
 */
package com.ixrevo.services.model;

import java.util.List;

public class MeasurementListReq {
    private List<MeasurementReq> measurements;

    public List<MeasurementReq> getMeasurements() { return measurements; }
}
