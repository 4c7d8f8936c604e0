/*
 * Blood pressure reading sent to the server, filled through setters and read back through getters.
 * Every value is boxed, so any may be null. unit holds MMHG or KPA, and nothing here converts
 * values between the two. measuredAtUtc is a Date, an instant with no zone of its own, and
 * serialNo ties the reading to a device.
 */
package com.ixrevo.services.model;

import java.util.Date;

/** A blood pressure reading sent to the server; pulse is null when the monitor gave none. */
public class BloodPressureReq {
    private Double systolic;
    private Double diastolic;
    private Double pulse;
    private BloodPressureUnits unit;
    private Date measuredAtUtc;
    private String serialNo;
    public Double getSystolic() { return systolic; }
    public void setSystolic(Double systolic) { this.systolic = systolic; }
    public Double getDiastolic() { return diastolic; }
    public void setDiastolic(Double diastolic) { this.diastolic = diastolic; }
    public Double getPulse() { return pulse; }
    public void setPulse(Double pulse) { this.pulse = pulse; }
    public BloodPressureUnits getUnit() { return unit; }
    public void setUnit(BloodPressureUnits unit) { this.unit = unit; }
    public Date getMeasuredAtUtc() { return measuredAtUtc; }
    public void setMeasuredAtUtc(Date measuredAtUtc) { this.measuredAtUtc = measuredAtUtc; }
    public String getSerialNo() { return serialNo; }
    public void setSerialNo(String serialNo) { this.serialNo = serialNo; }
}
