/*
 * Settings list wrapper with no setter, so configs is null unless deserialization fills it.
 */
package com.ixrevo.services.model;

import java.util.List;

public class CentralConfigListRequest {
    private List<CentralConfigDTO> configs;

    public List<CentralConfigDTO> getConfigs() { return configs; }
}
