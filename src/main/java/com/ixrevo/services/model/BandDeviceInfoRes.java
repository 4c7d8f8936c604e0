/*
 * Band details read from a response. With only getters, the fields are set solely by reflection,
 * as Gson does. A key missing from the JSON leaves its field null, batteryLevel included.
 */
package com.ixrevo.services.model;

public class BandDeviceInfoRes {
    private BandType bandType;
    private String firmwareRevision;
    private String modelNumber;
    private String serialNo;
    private String manufacturerName;
    private Integer batteryLevel;

    public BandType getBandType() { return bandType; }

    public String getFirmwareRevision() { return firmwareRevision; }

    public String getModelNumber() { return modelNumber; }

    public String getSerialNo() { return serialNo; }

    public String getManufacturerName() { return manufacturerName; }

    public Integer getBatteryLevel() { return batteryLevel; }
}
