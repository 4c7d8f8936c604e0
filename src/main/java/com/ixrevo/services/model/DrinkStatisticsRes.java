/*
 * One date's drink count, as a boxed Double that may be null.
 */
package com.ixrevo.services.model;

import java.util.Date;

public class DrinkStatisticsRes {
    private Date date;
    private Double count;

    public Date getDate() { return date; }

    public Double getCount() { return count; }
}
