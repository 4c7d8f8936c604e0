/*
 * One key/value setting and the domain it belongs to. value stays a string for callers to parse.
 */
package com.ixrevo.services.model;

public class CentralConfigDTO {
    private String configKey;
    private String value;
    private ConfigDomainEnum configDomain;

    public String getConfigKey() { return configKey; }

    public String getValue() { return value; }

    public ConfigDomainEnum getConfigDomain() { return configDomain; }

    public enum ConfigDomainEnum {
        SYSTEM, ORGANIZATION, USER;

        /**
         * Same as name(), e.g. USER gives "USER".
         */
        public String getValue() { return name(); }
    }
}
