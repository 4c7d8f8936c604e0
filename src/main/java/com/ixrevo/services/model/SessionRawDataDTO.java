/*
 * Raw sensor data of a session; addSessionDataItem appends in order and returns this.
 */
package com.ixrevo.services.model;

import java.util.ArrayList;
import java.util.List;

public class SessionRawDataDTO {
    private List<SensorDataDTO> sessionData = new ArrayList<>();

    public SessionRawDataDTO addSessionDataItem(SensorDataDTO item) {
        sessionData.add(item);
        return this;
    }
}
