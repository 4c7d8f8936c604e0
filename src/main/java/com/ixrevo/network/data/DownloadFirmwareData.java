package com.ixrevo.network.data;

import com.ixrevo.services.model.BandDownloadReq;
import com.ixrevo.services.model.UpgradeMode;

/** A queued firmware download: the expected checksum, how to offer the update, and the version asked for. */
public class DownloadFirmwareData {
    private String md5;
    private UpgradeMode mode;
    private BandDownloadReq dto;

    public String getMD5() { return md5; }

    public void setMD5(String md5) { this.md5 = md5; }

    public UpgradeMode getMode() { return mode; }

    public void setMode(UpgradeMode mode) { this.mode = mode; }

    public BandDownloadReq getDto() { return dto; }

    public void setDto(BandDownloadReq dto) { this.dto = dto; }
}
