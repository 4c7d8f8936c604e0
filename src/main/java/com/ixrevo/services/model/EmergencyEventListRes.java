/*
 * List of emergency events; it is null rather than empty when the key is absent.
 */
package com.ixrevo.services.model;

import java.util.List;

public class EmergencyEventListRes {
    private List<EmergencyEventDTO> emergencies;

    public List<EmergencyEventDTO> getEmergencies() { return emergencies; }
}
