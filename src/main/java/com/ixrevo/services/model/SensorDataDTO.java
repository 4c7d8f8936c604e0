/*
 * One sensor's samples, tagged ACC or GYRO. sensorType chains and returns this, and setData stores
 * the caller's list as it is.
 */
package com.ixrevo.services.model;

import java.util.List;

public class SensorDataDTO {
    private SensorTypeEnum sensorType;
    private List<RawDataDTO> data;

    public SensorDataDTO sensorType(SensorTypeEnum sensorType) {
        this.sensorType = sensorType;
        return this;
    }

    public void setData(List<RawDataDTO> data) { this.data = data; }

    public enum SensorTypeEnum {
        ACC, GYRO
    }
}
