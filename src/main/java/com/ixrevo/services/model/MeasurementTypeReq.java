/*
 * Request naming one measurement type; type may be left null.
 */
package com.ixrevo.services.model;

public class MeasurementTypeReq {
    private MeasurementType type;

    public MeasurementType getType() { return type; }

    public void setType(MeasurementType type) { this.type = type; }
}
