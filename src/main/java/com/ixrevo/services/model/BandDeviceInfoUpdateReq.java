/*
 * Request body reporting a band's identity, status, firmware and timezone. It is set-only, so
 * serialization is its only reader. serialNo and firmwareRevision each have a chaining form that
 * returns this and a plain setter; both write the same field, so either style works.
 */
package com.ixrevo.services.model;

public class BandDeviceInfoUpdateReq {
    private BandType bandType;
    private BandDeviceStatus bandDeviceStatus;
    private String serialNo;
    private String firmwareRevision;
    private String hardwareRevision;
    private String manufacturerName;
    private String modelNumber;
    private Long initiatorEntityId;
    private String timezone;

    public void setBandType(BandType bandType) { this.bandType = bandType; }

    public void setBandDeviceStatus(BandDeviceStatus bandDeviceStatus) { this.bandDeviceStatus = bandDeviceStatus; }

    /**
     * Chaining form that sets serialNo and returns this, e.g. new
     * BandDeviceInfoUpdateReq().serialNo(s).firmwareRevision(f).
     */
    public BandDeviceInfoUpdateReq serialNo(String serialNo) {
        this.serialNo = serialNo;
        return this;
    }

    public void setSerialNo(String serialNo) { this.serialNo = serialNo; }

    /**
     * Writes the same field as setFirmwareRevision but returns this for chaining.
     */
    public BandDeviceInfoUpdateReq firmwareRevision(String firmwareRevision) {
        this.firmwareRevision = firmwareRevision;
        return this;
    }

    public void setFirmwareRevision(String firmwareRevision) { this.firmwareRevision = firmwareRevision; }

    public void setHardwareRevision(String hardwareRevision) { this.hardwareRevision = hardwareRevision; }

    public void setManufacturerName(String manufacturerName) { this.manufacturerName = manufacturerName; }

    public void setModelNumber(String modelNumber) { this.modelNumber = modelNumber; }

    public void setInitiatorEntityId(Long initiatorEntityId) { this.initiatorEntityId = initiatorEntityId; }

    /**
     * Stored as given; nothing here checks the timezone text.
     */
    public void setTimezone(String timezone) { this.timezone = timezone; }
}
