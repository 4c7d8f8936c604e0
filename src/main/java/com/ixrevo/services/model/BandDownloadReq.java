/*
 * Request carrying one version string for a band download.
 */
package com.ixrevo.services.model;

public class BandDownloadReq {
    private String version;

    public String getVersion() { return version; }

    public void setVersion(String version) { this.version = version; }
}
