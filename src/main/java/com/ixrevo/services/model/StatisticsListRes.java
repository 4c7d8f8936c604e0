/*
 * Statistics list; null when the response omits the key.
 */
package com.ixrevo.services.model;

import java.util.List;

public class StatisticsListRes {
    private List<StatisticsRes> statistics;

    public List<StatisticsRes> getStatistics() { return statistics; }
}
