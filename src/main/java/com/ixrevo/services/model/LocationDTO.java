/*
 * A position fix with coordinates, accuracy, time, timezone, battery and charging state. Only lat
 * and lon can be read back; the rest is set-only. charging is set through a chaining method that
 * returns this, unlike the void setters.
 */
package com.ixrevo.services.model;

import java.util.Date;

public class LocationDTO {
    private Double lat;
    private Double lon;
    private Float accuracy;
    private Date time;
    private String timezone;
    private Integer batteryLevel;
    private Boolean charging;

    public Double getLat() { return lat; }

    public void setLat(Double lat) { this.lat = lat; }

    public Double getLon() { return lon; }

    public void setLon(Double lon) { this.lon = lon; }

    public void setAccuracy(Float accuracy) { this.accuracy = accuracy; }

    public void setTime(Date time) { this.time = time; }

    public void setTimezone(String timezone) { this.timezone = timezone; }

    public void setBatteryLevel(Integer batteryLevel) { this.batteryLevel = batteryLevel; }

    /**
     * Returns this, so it can end a chain such as loc.charging(true).
     */
    public LocationDTO charging(Boolean charging) {
        this.charging = charging;
        return this;
    }
}
