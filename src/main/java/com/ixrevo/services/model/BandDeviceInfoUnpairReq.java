/*
 * Request body for unpairing a band: serial number, initiator id and band type. It is set-only, so
 * the caller fills it and serialization reads it.
 */
package com.ixrevo.services.model;

public class BandDeviceInfoUnpairReq {
    private String deviceSerialNo;
    private Long initiatorEntityId;
    private BandType bandType;

    public void setDeviceSerialNo(String deviceSerialNo) { this.deviceSerialNo = deviceSerialNo; }

    public void setInitiatorEntityId(Long initiatorEntityId) { this.initiatorEntityId = initiatorEntityId; }

    public void setBandType(BandType bandType) { this.bandType = bandType; }
}
