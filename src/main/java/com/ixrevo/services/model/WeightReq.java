/*
 * Mutable weight reading: a numeric weight, its KG or LBS unit, UTC measurement time and device
 * serial, all set and read through plain accessors.
 */
package com.ixrevo.services.model;

import java.util.Date;

/** A weight scale reading sent to the server. */
public class WeightReq {
    /**
     * Boxed Double, so an unset weight is null rather than zero; the unit field says whether it is
     * kilograms or pounds.
     */
    private Double weight;
    private WeightUnits unit;
    private Date measuredAtUtc;
    private String serialNo;
    public Double getWeight() { return weight; }
    public void setWeight(Double weight) { this.weight = weight; }
    public WeightUnits getUnit() { return unit; }
    public void setUnit(WeightUnits unit) { this.unit = unit; }
    public Date getMeasuredAtUtc() { return measuredAtUtc; }
    public void setMeasuredAtUtc(Date measuredAtUtc) { this.measuredAtUtc = measuredAtUtc; }
    public String getSerialNo() { return serialNo; }
    public void setSerialNo(String serialNo) { this.serialNo = serialNo; }
}
