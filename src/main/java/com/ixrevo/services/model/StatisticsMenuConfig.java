/*
 * One statistics menu entry holding a type, path, label and image, all read-only.
 */
package com.ixrevo.services.model;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

public class StatisticsMenuConfig {
    private StatType statisticsType;
    private String path;
    private String label;
    private String image;

    public StatType getStatisticsType() { return statisticsType; }

    public String getPath() { return path; }

    public String getLabel() { return label; }

    public String getImage() { return image; }

    public enum StatType {
        WEIGHT, BLOOD_PRESSURE, SPO2, GLUCOMETER, SMOKING, SLEEP, STEPS, LIQUIDS, MEDICATION, PULSE, SLEEP_QUALITY, HEARTRATE;

        /** Finds the type by its lowercase name, e.g. "blood_pressure". */
        public static Optional<StatType> init(String value) {
            // Lowercases each name with Locale.ROOT and compares it to value exactly as given.
            // "blood_pressure" yields BLOOD_PRESSURE, while "BLOOD_PRESSURE" or null yields an
            // empty Optional.
            return Arrays.stream(values()).filter(t -> t.name().toLowerCase(Locale.ROOT).equals(value)).findFirst();
        }
    }
}
