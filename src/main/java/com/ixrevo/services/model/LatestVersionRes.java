/*
 * Latest band firmware version, its upgrade mode and a file checksum. Nothing here compares the
 * checksum with a file.
 */
package com.ixrevo.services.model;

public class LatestVersionRes {
    private UpgradeMode upgradeMode;
    private String latestBandFirmwareVersion;
    private String fileCheckSum;

    public UpgradeMode getUpgradeMode() { return upgradeMode; }

    public String getLatestBandFirmwareVersion() { return latestBandFirmwareVersion; }

    public String getFileCheckSum() { return fileCheckSum; }
}
