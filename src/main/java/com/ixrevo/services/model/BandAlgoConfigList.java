/*
 * List of band settings; it is null when the body lacks the key.
 */
package com.ixrevo.services.model;

import java.util.List;

public class BandAlgoConfigList {
    private List<BandAlgoConfigDTO> configs;

    public List<BandAlgoConfigDTO> getConfigs() { return configs; }
}
