/*
 * Read-only holder of a date and an Integer count, exposed only through getters.
 */
package com.ixrevo.services.model;

import java.util.Date;

public class StatisticsRes {
    private Date date;
    private Integer count;

    public Date getDate() { return date; }

    public Integer getCount() { return count; }
}
