/*
 * Holds algorithm configuration as one raw string, left unparsed here.
 */
package com.ixrevo.services.model;

public class DownloadConfigDTO {
    private String algoConfig;

    public String getAlgoConfig() { return algoConfig; }
}
