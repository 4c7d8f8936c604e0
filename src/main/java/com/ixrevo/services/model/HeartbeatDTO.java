/*
 * Status snapshot holding battery, charging, phone and watch clocks, a value, timezone, steps and
 * a state code. Fields are set and read through plain accessors. All fields are boxed, so any may
 * be null. HeartbeatListReq collects these into one request.
 */
package com.ixrevo.services.model;

import com.google.gson.Gson;

import java.util.Date;

public class HeartbeatDTO {
    private Integer batteryLevel;
    private Boolean charging;
    private Date mobileTimeUTC;
    private Date watchTimeUTC;
    private Double hbvalue;
    /**
     * timezone and timezoneDescription are free strings that nothing here checks.
     */
    private String timezone;
    private String timezoneDescription;
    private Integer stepsCount;
    /**
     * Raw integer code; nothing here maps it to a meaning.
     */
    private Integer scdState;

    public Integer getBatteryLevel() { return batteryLevel; }

    public void setBatteryLevel(Integer batteryLevel) { this.batteryLevel = batteryLevel; }

    public Boolean getCharging() { return charging; }

    public void setCharging(Boolean charging) { this.charging = charging; }

    public Date getMobileTimeUTC() { return mobileTimeUTC; }

    public void setMobileTimeUTC(Date mobileTimeUTC) { this.mobileTimeUTC = mobileTimeUTC; }

    public Date getWatchTimeUTC() { return watchTimeUTC; }

    public void setWatchTimeUTC(Date watchTimeUTC) { this.watchTimeUTC = watchTimeUTC; }

    public Double getHbvalue() { return hbvalue; }

    public void setHbvalue(Double hbvalue) { this.hbvalue = hbvalue; }

    public String getTimezone() { return timezone; }

    public void setTimezone(String timezone) { this.timezone = timezone; }

    public String getTimezoneDescription() { return timezoneDescription; }

    public void setTimezoneDescription(String timezoneDescription) { this.timezoneDescription = timezoneDescription; }

    public Integer getStepsCount() { return stepsCount; }

    public void setStepsCount(Integer stepsCount) { this.stepsCount = stepsCount; }

    public Integer getScdState() { return scdState; }

    public void setScdState(Integer scdState) { this.scdState = scdState; }

    /**
     * Builds a new default Gson on each call. Null fields are left out, and dates use Gson's
     * default format rather than ApiClient.DATE_FORMAT.
     */
    @Override
    public String toString() { return new Gson().toJson(this); }
}
