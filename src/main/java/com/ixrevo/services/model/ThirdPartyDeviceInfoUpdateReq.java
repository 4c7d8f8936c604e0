/*
 * Mutable request describing one paired third-party device: its type, MAC address, serial number,
 * manufacturer, model and firmware version. Each value is a plain String that is stored and read
 * back through a matching getter and setter pair.
 */
package com.ixrevo.services.model;

/** A third-party device the user paired; deviceType is the device's BLEDevice name. */
public class ThirdPartyDeviceInfoUpdateReq {
    private String deviceType;
    /**
     * Nothing here checks format or null, so any string, including null, is stored exactly as
     * given.
     */
    private String macAddress;
    private String serialNo;
    private String manufacturerName;
    private String modelNo;
    private String firmwareVersion;
    public String getDeviceType() { return deviceType; }
    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
    public String getMacAddress() { return macAddress; }
    public void setMacAddress(String macAddress) { this.macAddress = macAddress; }
    public String getSerialNo() { return serialNo; }
    public void setSerialNo(String serialNo) { this.serialNo = serialNo; }
    public String getManufacturerName() { return manufacturerName; }
    public void setManufacturerName(String manufacturerName) { this.manufacturerName = manufacturerName; }
    public String getModelNo() { return modelNo; }
    public void setModelNo(String modelNo) { this.modelNo = modelNo; }
    public String getFirmwareVersion() { return firmwareVersion; }
    public void setFirmwareVersion(String firmwareVersion) { this.firmwareVersion = firmwareVersion; }
}
