/*
 * Metadata of a new emergency: its id, or null if absent.
 */
package com.ixrevo.services.model;

public class NewEmergencyMetaDataDTO {
    private Long emergencyId;

    public Long getEmergencyId() { return emergencyId; }
}
