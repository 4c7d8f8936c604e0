/*
 * One named numeric setting; configValue is a boxed Double and may be null.
 */
package com.ixrevo.services.model;

public class BandAlgoConfigDTO {
    private String configKey;
    private Double configValue;

    public String getConfigKey() { return configKey; }

    public Double getConfigValue() { return configValue; }
}
