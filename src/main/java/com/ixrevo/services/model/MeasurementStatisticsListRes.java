/*
 * Measurement statistics list holding ids and measurement times.
 */
package com.ixrevo.services.model;

import java.util.List;

public class MeasurementStatisticsListRes {
    private List<MeasurementStatisticsRes> statistics;

    public List<MeasurementStatisticsRes> getStatistics() { return statistics; }

    public static class MeasurementStatisticsRes {
        private Long measurementId;
        /**
         * Kept as a raw string rather than a Date, so ApiClient.DATE_FORMAT parsing never touches
         * it.
         */
        private String measuredAtUtc;

        public Long getMeasurementId() { return measurementId; }

        public String getMeasuredAtUtc() { return measuredAtUtc; }
    }
}
