package com.ixrevo.services.model;

/** A third-party device the user unpaired, by its BLEDevice name. */
public class ThirdPartyDeviceInfoUnpairReq {
    private String deviceType;
    public String getDeviceType() { return deviceType; }
    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
}
