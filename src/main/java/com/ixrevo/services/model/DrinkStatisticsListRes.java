/*
 * Drink statistics per date; statistics is null when the response omits it.
 */
package com.ixrevo.services.model;

import java.util.List;

public class DrinkStatisticsListRes {
    private List<DrinkStatisticsRes> statistics;

    public List<DrinkStatisticsRes> getStatistics() { return statistics; }
}
