/*
 * Supported statistics menu entries and a base URL. The list starts empty, not null, unless a body
 * replaces it.
 */
package com.ixrevo.services.model;

import java.util.ArrayList;
import java.util.List;

public class StatisticsMenuConfigList {
    private List<StatisticsMenuConfig> supportedTypes = new ArrayList<>();
    private String baseUrl;

    public List<StatisticsMenuConfig> getSupportedTypes() { return supportedTypes; }

    public String getBaseUrl() { return baseUrl; }
}
