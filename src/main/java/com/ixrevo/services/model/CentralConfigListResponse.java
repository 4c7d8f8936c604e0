/*
 * Settings list from the server; configs is null if the key is missing.
 */
package com.ixrevo.services.model;

import java.util.List;

public class CentralConfigListResponse {
    private List<CentralConfigDTO> configs;

    public List<CentralConfigDTO> getConfigs() { return configs; }
}
