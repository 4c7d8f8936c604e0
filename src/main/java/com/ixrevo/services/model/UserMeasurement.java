/*
 * One measurement sent to the server: type, value and unit, UTC time with a time-zone offset, app
 * type, serial number, third-party flag and scd state. The band timestamp is set only by the
 * constructor and cleared by removeBandMeasurementTimeStamp. That method returns the same object,
 * so it can be chained in one expression.
 */
package com.ixrevo.services.model;

import java.util.Date;

/** A measurement sent to the server. The band time of the measurement stays on the phone. */
public class UserMeasurement {
    /**
     * Public and boxed so it can hold null; it has no getter here, so access is through the field
     * itself.
     */
    public Long bandMeasurementTimeStamp;
    private MeasurementType type;
    private Double value1;
    private MeasurementUnits unit1;
    private Date measuredAtUtc;
    private Integer timeZoneOffset;
    private AppType appType;
    private String serialNo;
    private Boolean isThirdParty;
    private Integer scdState;

    /**
     * Takes a primitive long, so a new measurement always starts with a non-null band time while
     * every other field starts null.
     */
    public UserMeasurement(long bandMeasurementTimeStamp) {
        this.bandMeasurementTimeStamp = bandMeasurementTimeStamp;
    }

    /** Drops the band time before the measurement is sent, and returns this measurement. */
    public UserMeasurement removeBandMeasurementTimeStamp() {
        bandMeasurementTimeStamp = null;
        return this;
    }

    public MeasurementType getType() { return type; }

    public void setType(MeasurementType type) { this.type = type; }

    public Double getValue1() { return value1; }

    public void setValue1(Double value1) { this.value1 = value1; }

    public MeasurementUnits getUnit1() { return unit1; }

    public void setUnit1(MeasurementUnits unit1) { this.unit1 = unit1; }

    public Date getMeasuredAtUtc() { return measuredAtUtc; }

    public void setMeasuredAtUtc(Date measuredAtUtc) { this.measuredAtUtc = measuredAtUtc; }

    public Integer getTimeZoneOffset() { return timeZoneOffset; }

    public void setTimeZoneOffset(Integer timeZoneOffset) { this.timeZoneOffset = timeZoneOffset; }

    public AppType getAppType() { return appType; }

    public void setAppType(AppType appType) { this.appType = appType; }

    public String getSerialNo() { return serialNo; }

    public void setSerialNo(String serialNo) { this.serialNo = serialNo; }

    /**
     * Getter and setter for isThirdParty use the names isThirdParty and setThirdParty; the boxed
     * value is null until set.
     */
    public Boolean isThirdParty() { return isThirdParty; }

    public void setThirdParty(Boolean thirdParty) { this.isThirdParty = thirdParty; }

    public Integer getScdState() { return scdState; }

    public void setScdState(Integer scdState) { this.scdState = scdState; }
}
