/*
 * Read-only description of one home-page card: its position, chart and pairing flags, type, image,
 * latest value and total, unit, and the last date in two forms.
 */
package com.ixrevo.services.model;

import java.util.Date;

/** One card of the home page. The date strings are server UTC times. */
public class UserAppStatisticsTypes {
    private Integer order;
    private Boolean isChart;
    private Boolean canPair;
    private String statisticsType;
    private String image;
    private String lastValue;
    private String totalAmount;
    private AppStatisticsTypeUnits unit;
    /**
     * Kept as a String, separate from lastDate, which is held as a Date.
     */
    private String lastDateUserTime;
    private Date lastDate;

    public Integer getOrder() { return order; }

    /**
     * Named isIsChart because the field itself is isChart; returns a Boolean that is null when the
     * field was never filled.
     */
    public Boolean isIsChart() { return isChart; }

    public Boolean isCanPair() { return canPair; }

    public String getStatisticsType() { return statisticsType; }

    public String getImage() { return image; }

    public String getLastValue() { return lastValue; }

    public String getTotalAmount() { return totalAmount; }

    public AppStatisticsTypeUnits getUnit() { return unit; }

    public String getLastDateUserTime() { return lastDateUserTime; }

    public Date getLastDate() { return lastDate; }
}
